/*
 * Stamps each outgoing event with identity, session, time and optional device data, then passes it
 * to the repository. Every typed sender goes through sendCustomEvent, which calls
 * addCommonProperties and then repository.sendEvent. Construction sets the session id and sends a
 * Begin event at once. renewSession swaps in the new identity, recomputes the session id and sends
 * Begin again. uid, crmid, idamid and sessionId are shared mutable state read at each send.
 */
package com.galsavik.media.analyticslib

import android.content.Context
import analytics.repository.AnalyticsRepository
import app.analytics.AnalyticsLogger
import app.analytics.DeviceInfoCollector
import com.galsavik.media.analyticslib.data.model.CustomEvent
import com.galsavik.media.analyticslib.data.model.EventsInfo
import com.galsavik.media.analyticslib.data.model.HeartBeatEvent
import com.galsavik.media.analyticslib.data.model.MediaEndEvent
import com.galsavik.media.analyticslib.data.model.MediaPlayFailureEvent
import com.galsavik.media.analyticslib.data.model.MediaStartEvent
import com.galsavik.media.analyticslib.data.model.MediaStartFailureEvent
import analytics.EventType

class AnalyticsOperationHelper(
    private val context: Context,
    private var uid: String,
    private var crmid: String,
    private var idamid: String,
    private val appKey: String,
    private val repository: AnalyticsRepository,
    private val enableAddingCommonParams: Boolean
    ) {




    private var sessionId: String = ""


    /**
     * sessionId is set before sendBeginEvent runs, otherwise the Begin event would carry the empty
     * initial value.
     */
    init {
        sessionId = DeviceInfoCollector.getEncodedDeviceId(context)
        sendBeginEvent()
    }
    /**
     * Writes into the event's own map, so sending the same event twice overwrites its keys and
     * refreshes the time. A non-null event.appKey wins over the helper's appKey.
     */
    private fun addCommonProperties(event: CustomEvent) {

        event.commonEventProperties[EventsInfo.KEY_APP_KEY] = event.appKey?:appKey

        event.commonEventProperties[EventsInfo.KEY_UID] = uid
        event.commonEventProperties[EventsInfo.KEY_CRMID] = crmid
        event.commonEventProperties[EventsInfo.KEY_IDAMID] = idamid
        event.commonEventProperties[EventsInfo.KEY_SESSION_ID] = sessionId
        event.commonEventProperties[EventsInfo.KEY_EVENT_TIME] = System.currentTimeMillis().toString()

        // Begin and End events are created with an empty name, so they get no event-name key.
        if (event.eventName.isNotEmpty()) {
            event.commonEventProperties[EventsInfo.KEY_EVENT_NAME] = event.eventName
        }

        if(enableAddingCommonParams){
            DeviceInfoCollector.addDeviceProperties(context, event.commonEventProperties)
        }
    }

   private fun sendBeginEvent() {


       // Only an empty uid skips Begin; a uid of spaces is not empty and still sends it.
       if (uid.isNotEmpty()) {
            val beginEvent = CustomEvent("")
            beginEvent.eventType = EventType.Begin

            sendCustomEvent(beginEvent)
        } else {
            AnalyticsLogger.log(
                "AnalyticsLib", "begin not sent, userid was null or blank"
            )

        }


    }


    /**
     * The fields are replaced before sendBeginEvent, so the new Begin event carries the new
     * identity.
     */
    internal fun renewSession(uid: String, crmid: String, idamid: String) {
        this.uid = uid
        this.crmid = crmid
        this.idamid = idamid
        this.sessionId = DeviceInfoCollector.getEncodedDeviceId(context)
        sendBeginEvent()
    }

    fun sendCustomEvent(event: CustomEvent) {
        addCommonProperties(event)
        repository.sendEvent(event)
    }

    /**
     * Unlike Begin, End is sent even when uid is empty.
     */
    fun sendEndEvent() {
        val endEvent = CustomEvent("")
        endEvent.eventType = EventType.End
        sendCustomEvent(endEvent)
    }

    fun sendHeartBeatEvent(event: HeartBeatEvent) {
        sendCustomEvent(event)
    }

    fun sendMediaEndEvent(event: MediaEndEvent) {
        sendCustomEvent(event)
    }

    fun sendMediaPlayFailureEvent(event: MediaPlayFailureEvent) {
        sendCustomEvent(event)
    }

    fun sendMediaStartEvent(event: MediaStartEvent) {
        sendCustomEvent(event)
    }

    fun sendMediaStartFailureEvent(event: MediaStartFailureEvent) {
        sendCustomEvent(event)
    }

    /**
     * The flag is set on the caller's object and stays true after sending.
     */
    fun updateMediaDetailEvent(event: MediaEndEvent) {
        event.isUpdating = true
        sendCustomEvent(event)
    }
}
