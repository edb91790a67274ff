/*
 * A Room row for one event. The mutable fields are the ones a resend changes, while name, data and
 * type stay fixed.
 */
package com.galsavik.media.analyticslib.data.source.db

import analytics.EventType
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored analytics event: [properties] is the event's JSON as it is posted, and the creation
 * time is the row's key.
 */
@Entity
class Event(
    val eventName: String,
    @ColumnInfo(name = "userId") var uid: String,
    @ColumnInfo(name = "eventData") val properties: String,
    @ColumnInfo(name = "eventTime") var timestamp: Long,
    @PrimaryKey @ColumnInfo(name = "createdAt") var createdTimeStamp: Long,
    val eventType: Int,
    @ColumnInfo(name = "status") var status: Int
) {
    /**
     * Another name for the key: setting id changes createdTimeStamp.
     */
    var id: Long
        get() = createdTimeStamp
        set(value) {
            createdTimeStamp = value
        }

    /** The type whose collect path this event is posted to. */
    val urlPath: EventType
        get() = EventType.of(eventType)

    /**
     * Changes owner, time and status but never the key, so a DAO update matches the same row.
     */
    fun update(uid: String, timestamp: Long, status: Int) {
        this.uid = uid
        this.timestamp = timestamp
        this.status = status
    }
}
