/*
 * Posts notifications on the channel that MainActivity.createNotificationChannel creates.
 * showNotification puts the stored session values and an action code into a "mHereNotifBundle"
 * extra, so that tapping the notification lets MainActivity run the attendance step.
 * showSimpleNotification opens MainActivity with no extras. Both derive the PendingIntent request
 * code and the notification id from the current time, so notifications posted in different
 * milliseconds get separate entries instead of replacing one another.
 */
package com.vallelia.peoplefirst

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.os.Bundle
import androidx.annotation.Keep
import androidx.core.app.NotificationCompat

@Keep
@SuppressLint("MissingPermission")
class NotificationService(private val context: Context) {

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun showNotification(headerContent: String, bodyContent: String, action: String) {
        val bundle = Bundle()
        // Initialising here lets this work even if MainActivity.configureFlutterEngine has not run
        // in this process. Missing keys come back as empty strings.
        SharedPreferencesManager.init(context)
        val pfCookie = SharedPreferencesManager.readData("pfCookie", "")
        val env = SharedPreferencesManager.readData("env", "")
        val appId = SharedPreferencesManager.readData("appId", "")

        // Prepare the intent for opening the app
        val intent = Intent(context, MainActivity::class.java)
        // Add bundle to intent as Notification Bundle Data
        bundle.putString("pfCookie", pfCookie)
        bundle.putString("env", env)
        // MainActivity acts on the tap only when action is "1" or "2".
        bundle.putString("action", action)
        bundle.putString("appId", appId)

        intent.putExtra("mHereNotifBundle", bundle)
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        // Masking keeps the low 28 bits, so toInt() is never negative and stays within
        // 0..268435455. For example, 0x123456789 becomes 0x23456789.
        val requestCode = (System.currentTimeMillis().and(0x0fffffffL)).toInt()
        // Android 12 and later require a mutability flag. FLAG_UPDATE_CURRENT replaces the extras
        // of a matching PendingIntent, and the distinct request codes make such matches rare.
        val pendingFlags =
            FLAG_IMMUTABLE or FLAG_UPDATE_CURRENT

        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            pendingFlags
        )
        // Build the notification
        val notification = NotificationCompat.Builder(context, MHERE_CHANNEL_ID).apply {
            setSmallIcon(R.drawable.status_bar_notification_icon) // Use the specified icon for small icon
            color = -0xeebb1c
            setContentTitle(headerContent) // Set title from the parameter
            setContentText(bodyContent) // Set message from the parameter
            priority = NotificationCompat.PRIORITY_DEFAULT
            setStyle(NotificationCompat.BigTextStyle().bigText(bodyContent))
            setContentIntent(pendingIntent)
        }.build()

        // Show notification
        val notificationId = (System.currentTimeMillis().and(0x0fffffffL)).toInt()
        // Reusing an id replaces the earlier notification, which happens only when two are posted
        // in the same millisecond.
        notificationManager.notify(notificationId, notification)
    }

    fun showSimpleNotification(
        headerContent: String,
        bodyContent: String
    ) {
        // Prepare the intent for opening the app
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
        val requestCode = (System.currentTimeMillis().and(0x0fffffffL)).toInt()
        val pendingFlags =
            FLAG_IMMUTABLE or FLAG_UPDATE_CURRENT

        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            pendingFlags
        )

        // Build the notification
        val notification = NotificationCompat.Builder(context, MHERE_CHANNEL_ID).apply {
            setSmallIcon(R.drawable.status_bar_notification_icon) // Use the specified icon for small icon
            setContentTitle(headerContent) // Set title from the parameter
            setContentText(bodyContent) // Set message from the parameter
            priority = NotificationCompat.PRIORITY_DEFAULT
            setContentIntent(pendingIntent)
        }.build()

        // Show notification
        val notificationId = (System.currentTimeMillis().and(0x0fffffffL)).toInt()
        notificationManager.notify(notificationId, notification)
    }

    companion object {
        const val MHERE_CHANNEL_ID = "mhere_channel"
    }
}
