/*
 * Opens one connection per fetch and applies the timeouts, cache flag and headers from params.
 * Every failure before decoding becomes a status-only BitmapResult. Only a 200 response that
 * passes the size check reaches decoder.decode, together with its announced length. The default
 * sizeConstraint (false to 0) turns the check off.
 */
package notification.bitmap

import result.BitmapResult
import result.BitmapResult.DownloadStatus
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches the request's URL over HTTP with the given connection parameters and hands the body to
 * the decoder. With a size constraint (true to the largest size in bytes), a body longer than that
 * is not read.
 */
internal class HttpBitmapFetcher(
    private val params: HttpUrlConnectionParams,
    private val decoder: ResponseDecoder,
    private val sizeConstraint: Pair<Boolean, Int> = false to 0
) : BitmapFetcher {

    override fun fetch(request: BitmapDownloadRequest): BitmapResult {
        // Declared outside try so that the finally block can disconnect it on every path.
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(request.url).openConnection() as HttpURLConnection).apply {
                connectTimeout = params.connectTimeout
                readTimeout = params.readTimeout
                useCaches = params.useCaches
                doInput = params.doInput
                params.requestMap.forEach { (name, value) -> setRequestProperty(name, value) }
            }
            // Any other code, even another 2xx, becomes DOWNLOAD_FAILED, which is the one status
            // RetryingBitmapFetcher retries.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return BitmapResult(DownloadStatus.DOWNLOAD_FAILED)
            }
            val length = connection.contentLengthLong
            // contentLengthLong is -1 when the length is unknown, which never exceeds the limit,
            // so such a body is read. With (true, 500000), an announced 600000 stops here unread.
            if (sizeConstraint.first && length > sizeConstraint.second) {
                return BitmapResult(DownloadStatus.SIZE_LIMIT_EXCEEDED)
            }
            connection.inputStream.use { decoder.decode(it, connection, length) }
        } catch (e: IOException) {
            BitmapResult(DownloadStatus.DOWNLOAD_FAILED)
        } finally {
            // Also runs after the early returns above, so a refused or oversized response is
            // disconnected too.
            connection?.disconnect()
        }
    }
}
