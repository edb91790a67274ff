/*
 * Room DAO for stored events, with every call suspending; rows are matched by their createdAt key.
 */
package dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.galsavik.media.analyticslib.data.model.EventsInfo
import com.galsavik.media.analyticslib.data.source.db.Event

@Dao
interface EventDao {
    /**
     * An event whose createdAt already exists overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(event: Event)

    /**
     * Matches the row by createdAt; when no such row exists, nothing changes.
     */
    @Update
    suspend fun update(event: Event)

    @Delete
    suspend fun delete(event: Event)

    /** The stored events with [status] (by default still waiting) up to [timestamp]. */
    @Query("SELECT * FROM Event WHERE status = :status AND eventTime <= :timestamp")
    suspend fun getPendingEvents(timestamp: Long, status: Int = EventsInfo.STATUS_WAIT): List<Event>
}
