/*
 * A failure event named media_start_failure, whose equality compares only errorCode and errorMsg.
 */
package com.galsavik.media.analyticslib.data.model

import com.galsavik.media.analyticslib.data.model.EventsInfo.EVENT_MEDIA_START_FAILURE

data class MediaStartFailureEvent(override var errorCode: Int, override var errorMsg: String) : MediaFailureEvent(errorCode, errorMsg, EVENT_MEDIA_START_FAILURE)
