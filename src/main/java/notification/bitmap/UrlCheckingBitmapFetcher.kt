/*
 * Wraps another fetcher and short-circuits requests whose url is null, empty or blank.
 */
package notification.bitmap

import result.BitmapResult
import result.BitmapResult.DownloadStatus

/**
 * Passes a request with a URL on to the fetcher; one without a URL has no image to decode and
 * gives NO_IMAGE without a connection (and so without a retry).
 */
internal class UrlCheckingBitmapFetcher(private val fetcher: BitmapFetcher) : BitmapFetcher {
    /**
     * isNullOrBlank also catches whitespace-only urls such as "  ".
     */
    override fun fetch(request: BitmapDownloadRequest): BitmapResult =
        if (request.url.isNullOrBlank()) BitmapResult(DownloadStatus.NO_IMAGE) else fetcher.fetch(request)
}
