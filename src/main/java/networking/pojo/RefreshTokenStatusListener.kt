/*
 * Callback interface whose single method passes a flag saying whether a token refresh succeeded.
 */
package networking.pojo

interface RefreshTokenStatusListener {
    fun isRefreshTokenSuccessful(isSuccessful: Boolean)
}
