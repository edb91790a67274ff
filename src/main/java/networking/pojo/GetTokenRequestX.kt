/*
 * Carries four strings (device id, its type, PIN and cookie) that GetTokenRequest nests.
 */
package networking.pojo

data class GetTokenRequestX(
    val deviceId: String,
    val deviceIdType: String,
    val devicePin: String,
    val cookie: String
)
