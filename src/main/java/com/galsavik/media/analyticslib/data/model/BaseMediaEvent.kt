/*
 * Adds the media fields shared by the start, end and heartbeat events to CustomEvent. Callers set
 * the nullable fields after construction. Each read of eventProperties writes them, along with
 * contentType, into the one map held by CustomEvent and returns that same map. Subclass getters
 * therefore read super.eventProperties first and then add their own keys.
 */
package com.galsavik.media.analyticslib.data.model

import analytics.putValue
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_CHANNEL_ID
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_CHANNEL_NAME
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_CONTENT_ID
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_CONTENT_TITLE
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_CONTENT_TYPE
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_MEDIA_URL
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_PROGRAM_NAME

/**
 * contentType is open so that data subclasses can redeclare it as a constructor property, and the
 * getter reads it through that override.
 */
abstract class BaseMediaEvent(open var contentType: String, eventName: String) : CustomEvent(eventName) {

    var contentId: String? = null

    var mediaUrl: String? = null

    var contentTitle: String? = null

    var channelId: String? = null

    var channelName: String? = null

    var programName: String? = null

    override val eventProperties: HashMap<String, String>
        get() {
            // These writes go into the stored map on every read, so any entry that
            // setCustomProperties copied in under one of these keys is replaced.
            super.eventProperties.apply {
                putValue(KEY_MEDIA_URL, mediaUrl)
                putValue(KEY_CONTENT_TYPE, contentType)
                putValue(KEY_CONTENT_ID, contentId)
                putValue(KEY_CONTENT_TITLE, contentTitle)
                putValue(KEY_CHANNEL_ID, channelId)
                putValue(KEY_CHANNEL_NAME, channelName)
                putValue(KEY_PROGRAM_NAME, programName)

            }
            return super.eventProperties
        }
}
