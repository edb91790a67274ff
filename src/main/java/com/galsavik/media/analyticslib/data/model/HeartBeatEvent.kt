/*
 * A heartbeat media event that carries only the shared media fields.
 */
package com.galsavik.media.analyticslib.data.model

import analytics.EventType
import com.galsavik.media.analyticslib.data.model.EventsInfo.EVENT_HEART_BEAT

/**
 * As a data class, its equals and hashCode compare only contentType and ignore contentId and the
 * other fields.
 */
data class HeartBeatEvent(override var contentType: String) : BaseMediaEvent(contentType, EVENT_HEART_BEAT) {

    init {
        eventType = EventType.Heartbeat
    }
}
