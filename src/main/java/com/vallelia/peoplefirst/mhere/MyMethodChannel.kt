/*
 * Reads a stored cookie, environment and app id from shared preferences and, when all three are
 * non-empty, registers two listeners on ValsaNix, starts it with the given action, then launches
 * MapActivity. The request listener answers onRequested by passing the stored cookie to getToken.
 * The attendance listener serializes each mark-in/mark-out response to JSON with Gson and hands
 * that string to the caller's callback. Both listeners are registered before openMHere is called.
 */
package com.vallelia.peoplefirst.mhere

import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.annotation.Keep

import com.google.gson.Gson

import com.ixnetec.activities.MapActivity
import com.vallelia.peoplefirst.SharedPreferencesManager

import listeners.AttendanceListener
import listeners.RequestListener

import valsanix.ValsaNix

import networking.pojo.MarkInMarkOutResponse

@Keep
class MyMethodChannel() {

    /**
     * These fields are assigned only inside openMHereChannel, so reading them before that call
     * throws.
     */
    private lateinit var pfCookie: String
    private lateinit var env: String
    private lateinit var appId: String
    private lateinit var action: String

    fun openMHereChannel(action: String, context: Context, markInMarkOutResponseCallback: (String) -> Unit) {
        pfCookie = SharedPreferencesManager.readData( "pfCookie", "")
        env = SharedPreferencesManager.readData( "env", "")
        appId =  SharedPreferencesManager.readData( "appId", "")
        Log.d(TAG, "MainActivity configureFlutterEngine : Cookie <redacted>")
        Log.d(TAG, "MainActivity configureFlutterEngine : env $env")
        // If any of the three values is empty, nothing is registered or launched, and the callback
        // is never invoked.
        if(pfCookie.isNotEmpty() && env.isNotEmpty() && appId.isNotEmpty()) {
            ValsaNix.init(object : RequestListener {
                override fun onRequested() {
                    Log.d(TAG, "MainActivity initiateMhHere() : onRequested()")
                    ValsaNix.getToken(pfCookie)
                    Log.d(TAG, "MainActivity initiateMhHere() : getToken: <redacted>")
                }
            })
            ValsaNix.attendanceResult(object : AttendanceListener {
                override fun onAttendanceMark(markInMarkOutResponse: MarkInMarkOutResponse?) {
                    try {
                        Log.d(TAG, "onAttendanceMark - markInMarkOutResponse")
                        Log.d(TAG, Gson().toJson(markInMarkOutResponse))
                        // Gson turns a null response into the string "null" rather than throwing.
                        val markInMarkOutResponseString = Gson().toJson(markInMarkOutResponse)
                        markInMarkOutResponseCallback.invoke(markInMarkOutResponseString)
                    } catch (e: Exception) {
                        // If serialization or the callback throws, the callback receives an empty
                        // string in place of the JSON.
                        markInMarkOutResponseCallback.invoke("")
                    }
                }
            })
            ValsaNix.openMHere(env, appId, pfCookie, action)
            context.startActivity(
                Intent(
                    context,
                    MapActivity::class.java
                )
            )
        }
        else
        {
            Log.d(TAG, "openMHereChannel : Cookie/env/appId is empty, returning from func")
        }
    }
}
