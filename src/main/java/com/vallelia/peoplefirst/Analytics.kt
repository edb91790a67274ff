/*
 * Wraps AnalyticsLib for the app. initialise must run first: it builds the library with common
 * parameters on every event and logging on. The other calls reach the shared instance and do
 * nothing until one exists.
 */
package com.vallelia.peoplefirst

import android.content.Context
import com.galsavik.media.analyticslib.AnalyticsLib
import com.galsavik.media.analyticslib.data.model.CustomEvent
import java.util.HashMap

object Analytics {
    fun initialise(context: Context, uid: String, crmid: String, idamId: String, appKey: String) {
        // The build details are fixed constants here and do not come from the app's build
        // configuration.
        val analyticsLibBuilder = AnalyticsLib.Builder(context, uid, crmid, idamId, appKey)
            .addCommonParamsToEachEvent(true)
            .enableLogging(true)
            .setBuildDetails("2.0.36", 92)
        AnalyticsLib.init(analyticsLibBuilder)
    }

    fun renewSession(uid: String, crmid: String, idamId: String) {
        // The safe call skips the renewal when getInstance returns null, so the call has no effect
        // before initialise.
        AnalyticsLib.getInstance()?.renewSession(uid, crmid, idamId)
    }

    fun sendCustomEvent(eventName: String, params: HashMap<String, String>) {
        // The whole params map becomes the event's custom properties before it is sent.
        val customEvent = CustomEvent(eventName)
        customEvent.setCustomProperties(params)
        AnalyticsLib.getInstance()?.sendCustomEvent(customEvent)
    }

    fun sendEndEvent() {
        AnalyticsLib.getInstance()?.sendEndEvent()
    }
}
