package notification.bitmap

/**
 * A bitmap to download: its URL, the largest body in bytes that the size-constrained downloads
 * accept, and the time that the time-limited downloads may take.
 */
internal data class BitmapDownloadRequest(
    val url: String?,
    val maxSize: Int,
    val downloadTimeLimitInMillis: Long
)
