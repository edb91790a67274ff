/*
 * Reacts to the outcome of a token refresh. On success it reloads the user's offices. On failure
 * it first fetches a fresh user token, then reloads them with the same flag.
 */
package com.ixnetec.activities

import listeners.TokenStatusListener
import valsanix.ValsaNix
import networking.APIHelper
import networking.pojo.RefreshTokenStatusListener

class TokenRefreshStatusListener(private val activity: MapActivity, private val flag: Boolean) :
    RefreshTokenStatusListener {

    override fun isRefreshTokenSuccessful(isSuccessful: Boolean) {
        if (isSuccessful) {
            activity.getUserOffices(flag)
        } else {
            // Notifies any registered request listener before the new token is fetched; the
            // tokenSuccessful result is ignored, so offices load either way.
            ValsaNix.requestListener?.onRequested()
            APIHelper.getUserToken(activity.applicationContext, object : TokenStatusListener {
                override fun tokenSuccessful(successful: Boolean) {
                    activity.getUserOffices(flag)
                }
            })
        }
    }
}
