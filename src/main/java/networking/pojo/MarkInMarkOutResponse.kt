/*
 * Holds one reply's app version, status code and text, latency, timestamp and message as read-only
 * values.
 */
package networking.pojo

data class MarkInMarkOutResponse(
    val appVersion: AppVersion,
    val code: String,
    val latency: Int,
    val status: String,
    val timestamp: Long,
    val message : String
)
