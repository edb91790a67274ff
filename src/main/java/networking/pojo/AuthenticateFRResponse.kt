/*
 * Reply shape carrying status, code, message, latency, a nested response and an FrLoginResponseVO.
 */
package networking.pojo

data class AuthenticateFRResponse(
    val buId: String,
    val code: String,
    val frLoginResponseVO: FrLoginResponseVO,
    val latency: Int,
    val message: String,
    val response: Response,
    val status: String
)
