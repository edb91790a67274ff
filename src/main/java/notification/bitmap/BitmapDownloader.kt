/*
 * Builds a chain of fetchers for each kind of download and runs the request through it.
 * HttpBitmapFetcher is always the innermost link, always wrapped by UrlCheckingBitmapFetcher. Some
 * variants add RetryingBitmapFetcher around that pair, and TimeLimitBitmapFetcher outermost. Two
 * connection settings are shared: a short one that asks for gzip or deflate, and a longer one with
 * no extra headers.
 */
package notification.bitmap

import result.BitmapResult

internal object BitmapDownloader {
    /**
     * Connect and read timeouts of 1000 and 5000, with caches and input on.
     */
    private val params = HttpUrlConnectionParams(1000, 5000, true, true, mapOf("Accept-Encoding" to "gzip, deflate"))
    /**
     * Timeouts of 5000 and 15000; requestMap stays the empty default.
     */
    private val longTimeoutParams = HttpUrlConnectionParams(5000, 15000, true, true)


    /**
     * The time-limited variants put TimeLimitBitmapFetcher outside the retrying chain. The
     * size-constrained ones pass (true, request.maxSize) to HttpBitmapFetcher. In-app and byte
     * downloads use the long timeouts and never retry.
     */
    @JvmStatic
    fun download(bitmapOperation: BitmapDownloader.BitmapOperation, bitmapDownloadRequest: BitmapDownloadRequest): BitmapResult {
        return when (bitmapOperation) {
            BitmapOperation.DOWNLOAD_NOTIFICATION_BITMAP -> RetryingBitmapFetcher(UrlCheckingBitmapFetcher(HttpBitmapFetcher(params, BitmapResponseDecoder()))).fetch(bitmapDownloadRequest)
            BitmapOperation.DOWNLOAD_GZIP_NOTIFICATION_BITMAP_WITH_TIME_LIMIT -> TimeLimitBitmapFetcher(RetryingBitmapFetcher(UrlCheckingBitmapFetcher(HttpBitmapFetcher(params, GzipBitmapResponseDecoder())))).fetch(bitmapDownloadRequest)
            BitmapOperation.DOWNLOAD_SIZE_CONSTRAINED_GZIP_NOTIFICATION_BITMAP -> RetryingBitmapFetcher(UrlCheckingBitmapFetcher(HttpBitmapFetcher(params, GzipBitmapResponseDecoder(),true to bitmapDownloadRequest.maxSize))).fetch(bitmapDownloadRequest)
            BitmapOperation.DOWNLOAD_SIZE_CONSTRAINED_GZIP_NOTIFICATION_BITMAP_WITH_TIME_LIMIT -> TimeLimitBitmapFetcher(RetryingBitmapFetcher(UrlCheckingBitmapFetcher(HttpBitmapFetcher(params, GzipBitmapResponseDecoder(),true to bitmapDownloadRequest.maxSize)))).fetch(bitmapDownloadRequest)
            BitmapOperation.DOWNLOAD_INAPP_BITMAP -> UrlCheckingBitmapFetcher(HttpBitmapFetcher(longTimeoutParams, BitmapResponseDecoder(true))).fetch(bitmapDownloadRequest)
            BitmapOperation.DOWNLOAD_ANY_BITMAP -> UrlCheckingBitmapFetcher(HttpBitmapFetcher(params, GzipBitmapResponseDecoder())).fetch(bitmapDownloadRequest)
            BitmapOperation.DOWNLOAD_BYTES -> UrlCheckingBitmapFetcher(HttpBitmapFetcher(longTimeoutParams, BitmapResponseDecoder(true, false))).fetch(bitmapDownloadRequest)
        }
    }


    /**
     * `when` in download is exhaustive over these values, so adding one forces a new branch there.
     */
    internal enum class BitmapOperation {
        DOWNLOAD_NOTIFICATION_BITMAP,
        DOWNLOAD_GZIP_NOTIFICATION_BITMAP_WITH_TIME_LIMIT,
        DOWNLOAD_SIZE_CONSTRAINED_GZIP_NOTIFICATION_BITMAP,
        DOWNLOAD_SIZE_CONSTRAINED_GZIP_NOTIFICATION_BITMAP_WITH_TIME_LIMIT,
        DOWNLOAD_INAPP_BITMAP,
        DOWNLOAD_ANY_BITMAP,
        DOWNLOAD_BYTES,
    }


}
