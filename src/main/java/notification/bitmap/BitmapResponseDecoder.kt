/*
 * Reads a whole HTTP response body into memory and turns it into a BitmapResult. decode first
 * passes the raw stream through body, the one hook that subclasses override. It then copies
 * everything into a byte buffer, optionally decodes it, and picks the status from the outcome.
 */
package notification.bitmap

import android.graphics.BitmapFactory
import result.BitmapResult
import result.BitmapResult.DownloadStatus
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection

/**
 * Reads the response body as it comes. It decodes the bitmap unless decodeBitmap is false, and
 * keeps the bytes in the result when keepBytes is true.
 */
internal open class BitmapResponseDecoder(
    private val keepBytes: Boolean = false,
    private val decodeBitmap: Boolean = true
) : ResponseDecoder {

    /**
     * Returns the stream unchanged, so the base class reads the body exactly as sent; connection
     * is passed for subclasses that need the response headers.
     */
    protected open fun body(inputStream: InputStream, connection: HttpURLConnection): InputStream = inputStream

    override fun decode(inputStream: InputStream, connection: HttpURLConnection, contentLength: Long): BitmapResult {
        // contentLength is the length the server announced (-1 when unknown); it only sizes the buffer.
        val buffer = ByteArrayOutputStream(if (contentLength in 1..MAX_INITIAL_BUFFER) contentLength.toInt() else BUFFER)
        body(inputStream, connection).copyTo(buffer)
        val bytes = buffer.toByteArray()
        val bitmap = if (decodeBitmap) BitmapFactory.decodeByteArray(bytes, 0, bytes.size) else null
        // A body that BitmapFactory cannot decode gives a null bitmap and NO_IMAGE. With
        // decodeBitmap false, no decode is tried, and the status is SUCCESS even for an empty
        // body.
        val status = if (decodeBitmap && bitmap == null) DownloadStatus.NO_IMAGE else DownloadStatus.SUCCESS
        return BitmapResult(bitmap, if (keepBytes) bytes else null, status)
    }

    private companion object {
        const val BUFFER = 8192
        /**
         * 1 shl 20 is 1048576. An announced length of 5000 presizes the buffer to 5000 bytes,
         * while -1, 0 or 2000000 start it at BUFFER (8192) and let it grow.
         */
        const val MAX_INITIAL_BUFFER = 1L shl 20
    }
}
