/*
 * A failure event named media_play_failure, whose equality compares only errorCode and errorMsg.
 */
package com.galsavik.media.analyticslib.data.model

import com.galsavik.media.analyticslib.data.model.EventsInfo.EVENT_MEDIA_PLAY_FAILURE

data class MediaPlayFailureEvent(override var errorCode: Int, override var errorMsg: String) : MediaFailureEvent(errorCode, errorMsg, EVENT_MEDIA_PLAY_FAILURE)
