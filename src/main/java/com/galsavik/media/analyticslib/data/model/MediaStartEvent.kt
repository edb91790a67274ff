/*
 * A media start event that adds the startup time to the shared media fields.
 */
package com.galsavik.media.analyticslib.data.model

import com.galsavik.media.analyticslib.data.model.EventsInfo.EVENT_MEDIA_START
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_STARTUP_TIME

data class MediaStartEvent(var startupTime: Long,
                           override var contentType: String) : BaseMediaEvent(contentType,
    EVENT_MEDIA_START) {

    override val eventProperties: HashMap<String, String>
        get() {
            super.eventProperties.apply {
                // This uses plain put with a decimal string, so a startupTime of 1500 is stored as
                // "1500".
                put(KEY_STARTUP_TIME, startupTime.toString())

            }
            return super.eventProperties
        }
}
