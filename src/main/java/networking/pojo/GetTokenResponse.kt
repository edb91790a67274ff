/*
 * Holds a token reply. It mixes plain values with nested AppVersion, LoginFlow and Response
 * objects, and declares every property non-nullable.
 */
package networking.pojo

data class GetTokenResponse(
    val appVersion: AppVersion,
    val buId: String,
    val code: String,
    val latency: Int,
    val loginFlow: LoginFlow,
    val message: String,
    val managerApprovalCount: Int,
    val managerApprovalStatus: Boolean,
    val response: Response,
    val status: String
)
