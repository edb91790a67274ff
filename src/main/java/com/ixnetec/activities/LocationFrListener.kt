/*
 * Opens a camera screen when face recognition is requested: authentication if the session's
 * reference was already uploaded, registration otherwise. Each is launched for a result with
 * MapActivity's matching request code.
 */
package com.ixnetec.activities

import android.content.Intent
import aldaDex.frclasses.AuthenticationCameraActivity
import aldaDex.frclasses.RegistrationCameraActivity
import app.session.SessionState
import listeners.FRListener

class LocationFrListener(private val activity: MapActivity) : FRListener {

    override fun isFrNeeded(isNeeded: Boolean) {
        if (isNeeded) {
            // Requires SessionState.token to be set, because the !! throws a NullPointerException
            // when it is null; a false isNeeded starts nothing.
            if (SessionState.token!!.loginFlow.referenceUploaded) {
                val i = Intent(activity, AuthenticationCameraActivity::class.java)
                activity.startActivityForResult(i, activity.AUTHCODE)
            } else {
                val i = Intent(activity, RegistrationCameraActivity::class.java)
                activity.startActivityForResult(i, activity.REGCODE)
            }
        }
    }
}
