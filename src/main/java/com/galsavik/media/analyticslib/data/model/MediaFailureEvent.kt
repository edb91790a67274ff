/*
 * The base for failure events, which writes an error code and message into the event's map on each
 * read.
 */
package com.galsavik.media.analyticslib.data.model

import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_ERROR_CODE
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_ERROR_MSG

abstract class MediaFailureEvent(open var errorCode: Int,
                                 open var errorMsg: String,
                                 eventName: String) : CustomEvent(eventName) {
    override val eventProperties: HashMap<String, String>
        get() {
            super.eventProperties.apply {
                // For example, errorCode 404 is stored as the string "404".
                put(KEY_ERROR_CODE, errorCode.toString())
                put(KEY_ERROR_MSG, errorMsg)
            }
            return super.eventProperties
        }
}
