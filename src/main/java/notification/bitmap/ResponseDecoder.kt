/*
 * Turns a response stream, its connection and content length into a BitmapResult; implementations
 * may throw IOException, which the caller must handle.
 */
package notification.bitmap

import result.BitmapResult
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection

internal fun interface ResponseDecoder {
    @Throws(IOException::class)
    fun decode(inputStream: InputStream, connection: HttpURLConnection, contentLength: Long): BitmapResult
}
