/*
 * The single-method contract each link in the downloader's chain implements; as a fun interface it
 * can be a lambda.
 */
package notification.bitmap

import result.BitmapResult

internal fun interface BitmapFetcher {
    fun fetch(request: BitmapDownloadRequest): BitmapResult
}
