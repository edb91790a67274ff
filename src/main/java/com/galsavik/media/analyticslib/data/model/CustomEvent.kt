/*
 * The base event holds a name, a type that subclasses set in init, and one property map that
 * subclass getters fill and return.
 */
package com.galsavik.media.analyticslib.data.model

import analytics.EventType

open class CustomEvent(internal val eventName: String) {

    internal open val eventProperties: HashMap<String, String> = HashMap()
    internal val commonEventProperties: HashMap<String, String> = HashMap()

    internal var eventType: EventType = EventType.Default

    var appKey : String? = null

    /**
     * this.eventProperties runs any overriding getter first, so subclass fields are written before
     * the custom entries are merged in.
     */
    fun setCustomProperties(properties: HashMap<String, String>) {
        this.eventProperties.putAll(properties)
    }
}
