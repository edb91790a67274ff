/*
 * Overrides only body, so buffering, decoding and statuses stay those of BitmapResponseDecoder.
 */
package notification.bitmap

import java.io.InputStream
import java.net.HttpURLConnection
import java.util.zip.GZIPInputStream
import java.util.zip.InflaterInputStream

/**
 * Reads a body that the server may have compressed, as its Content-Encoding says (gzip or
 * deflate), then decodes the bitmap.
 */
internal class GzipBitmapResponseDecoder : BitmapResponseDecoder() {
    /**
     * The header is trimmed and lowercased first, so " GZIP " still matches; with no header or any
     * other coding, the stream is returned untouched.
     */
    override fun body(inputStream: InputStream, connection: HttpURLConnection): InputStream =
        when (connection.contentEncoding?.trim()?.lowercase()) {
            "gzip" -> GZIPInputStream(inputStream)
            "deflate" -> InflaterInputStream(inputStream)
            else -> inputStream
        }
}
