/*
 * Carries one download outcome; the internal status-only constructor builds a result whose bitmap
 * and bytes are both null.
 */
package result

import android.graphics.Bitmap

/**
 * What a bitmap download gives: the decoded bitmap, or the downloaded bytes, or neither, with the
 * status that says why.
 */
class BitmapResult(val bitmap: Bitmap?, val bytes: ByteArray?, val status: DownloadStatus) {

    enum class DownloadStatus { SUCCESS, NO_IMAGE, DOWNLOAD_FAILED, SIZE_LIMIT_EXCEEDED, TIMED_OUT }

    internal constructor(status: DownloadStatus) : this(null, null, status)
}
