/*
 * Wraps another fetcher and repeats the same request only while the result is DOWNLOAD_FAILED.
 */
package notification.bitmap

import result.BitmapResult
import result.BitmapResult.DownloadStatus

/**
 * Fetches again while the download fails, up to MAX_ATTEMPTS attempts in all. Other outcomes (no
 * image, too large) are not retried.
 */
internal class RetryingBitmapFetcher(private val fetcher: BitmapFetcher) : BitmapFetcher {
    override fun fetch(request: BitmapDownloadRequest): BitmapResult {
        var result = fetcher.fetch(request)
        var attempts = 1
        // With MAX_ATTEMPTS 3: fail, fail, success makes three calls and returns the success;
        // three failures return the third failure; NO_IMAGE on the first call returns at once.
        while (result.status == DownloadStatus.DOWNLOAD_FAILED && attempts < MAX_ATTEMPTS) {
            result = fetcher.fetch(request)
            attempts++
        }
        return result
    }

    private companion object {
        const val MAX_ATTEMPTS = 3
    }
}
