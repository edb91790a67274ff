/*
 * A media end event that adds playback duration and buffering totals to the shared media fields.
 * Its getter first lets BaseMediaEvent fill the map, then writes its own four keys into that same
 * map.
 */
package com.galsavik.media.analyticslib.data.model

import analytics.putValue
import com.galsavik.media.analyticslib.data.model.EventsInfo.EVENT_MEDIA_END
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_BUFFER_COUNT
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_BUFFER_DURATION
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_BUFFER_DURATION_LIST
import com.galsavik.media.analyticslib.data.model.EventsInfo.KEY_DURATION

data class MediaEndEvent(var duration: Long,
                         var bufferDuration: Long,
                         var bufferCount: Int,
                         override var contentType: String) : BaseMediaEvent(contentType,
    EVENT_MEDIA_END) {

    /**
     * When this is null, an empty list is written under KEY_BUFFER_DURATION_LIST instead.
     */
    var bufferDetails: List<String>? = null

    internal var isUpdating = false
    override val eventProperties: HashMap<String, String>
        get() {
            super.eventProperties.apply {
                putValue(KEY_DURATION, duration)
                putValue(KEY_BUFFER_COUNT, bufferCount)
                putValue(KEY_BUFFER_DURATION, bufferDuration)
                putValue(KEY_BUFFER_DURATION_LIST, bufferDetails ?: emptyList())
            }
            // Reading super again reruns the BaseMediaEvent getter before the shared map is
            // returned.
            return super.eventProperties
        }

}
