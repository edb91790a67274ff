/*
 * Receives a broadcast and reads pfCookie, env, action and appId from its extras. Each !! throws
 * NullPointerException when the intent has no extras or lacks that key.
 */
package com.vallelia.peoplefirst

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep

@Keep
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Retrieve the bundle from the intent

        val extras = intent.extras
        val pfCookie = extras?.getString("pfCookie")!!
        val env = extras?.getString("env")!!
        val action = extras?.getString("action")!!
        val appId = extras?.getString("appId")!!
    }

    companion object
}
