/*
 * Holds a refresh reply's status, code, latency, manager approval count and flag, and a nested
 * Response.
 */
package networking.pojo

data class RefreshTokenResponse(
    val code: String,
    val latency: Int,
    val managerApprovalCount: Int,
    val managerApprovalStatus: Boolean,
    val response: Response,
    val status: String
)
