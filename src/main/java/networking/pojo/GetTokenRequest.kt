/*
 * Wraps a GetTokenRequestX in a property of the same name, adding one level of nesting.
 */
package networking.pojo

data class GetTokenRequest(
    val GetTokenRequest: GetTokenRequestX
)
