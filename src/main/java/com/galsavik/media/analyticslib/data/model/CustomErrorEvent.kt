/*
 * A custom event tagged with EventType.Error instead of Default.
 */
package com.galsavik.media.analyticslib.data.model

import analytics.EventType

class CustomErrorEvent(eventName: String) : CustomEvent(eventName) {
    init {
        eventType = EventType.Error
    }
}
