/*
 * Stores analytics events in a local database, posts them to the server and schedules background
 * retries. sendEvent runs on the IO dispatcher and first builds a row from the event. It inserts
 * that row, except for media end events, which are merged into one pending row until they stop
 * updating. The row then goes to sendEventToServer, which deletes it only after a successful
 * response. A failed send, or a wait or media start event that leaves pending rows behind,
 * enqueues unique WorkManager jobs whose workers call sendEventToServer again.
 */
package analytics.repository

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import app.analytics.AnalyticsLogger
import app.analytics.DeviceInfoCollector
import com.galsavik.media.analyticslib.data.model.CustomEvent
import com.galsavik.media.analyticslib.data.model.EventsInfo
import com.galsavik.media.analyticslib.data.model.MediaEndEvent
import com.galsavik.media.analyticslib.data.model.MediaStartEvent
import com.galsavik.media.analyticslib.data.source.db.AnalyticsDatabase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import analytics.EventType
import org.json.JSONObject
import com.galsavik.media.analyticslib.data.source.db.Event as EventEntity
import remote.AnalyticsApiService
import java.util.concurrent.TimeUnit

class AnalyticsRepository internal constructor(val context: Context, var apiPath: String) :
    CoroutineScope {

    /**
     * Every launch runs on the IO dispatcher. This context carries no Job, so launched coroutines
     * share no parent that could cancel them together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * The row for a media end event that is still updating. It is shared across sendEvent calls so
     * that later updates rewrite the same row.
     */
    private var pendingMediaEvent: EventEntity? = null
    private val waitEventKey = "uniqueKeyForWaitEvent"
    private val failedEventKey = "uniqueKeyForFailedEvent"
    private val tag = "AnalyticsRepository"

    private fun createEventEntity(event: CustomEvent, status: Int = EventsInfo.STATUS_OK): EventEntity {
        // Precondition: the common properties must contain the uid key, or this throws before
        // anything is stored.
        val uid = event.commonEventProperties[EventsInfo.KEY_UID]!!
        // The two timestamps come from separate clock reads, so they may differ by a millisecond.
        return EventEntity(
            eventName = event.eventName,
            uid = uid,
            properties = serializeEventProperties(event),
            timestamp = System.currentTimeMillis(),
            createdTimeStamp = System.currentTimeMillis(),
            eventType = event.eventType.value,
            status = status
        )
    }

    /**
     * Common properties become top-level JSON keys, and event-specific ones are nested under "pro"
     * only when there are any. Any exception is swallowed, so the stored string may hold only the
     * keys written before the failure.
     */
    private fun serializeEventProperties(event: CustomEvent): String {
        val eventJSON = JSONObject()
        try {
            for (commonEventPropKey in event.commonEventProperties.keys) {
                eventJSON.put(
                    commonEventPropKey,
                    event.commonEventProperties[commonEventPropKey]
                )
            }
            if (event.eventProperties.isNotEmpty()) {
                val properties = JSONObject()
                for (propertyName in event.eventProperties.keys) {
                    properties.put(propertyName, event.eventProperties[propertyName])
                }
                eventJSON.put("pro", properties)
            }
        } catch (_: Exception) {
        }
        return eventJSON.toString()
    }

    /**
     * Built on first use, so the database is not opened until an event is stored or a worker asks
     * for it.
     */
    internal val eventDao by lazy { AnalyticsDatabase.getDatabase(context).getDao() }

    /**
     * The service captures apiPath when it is first accessed. Assigning apiPath afterwards does
     * not change it.
     */
    internal val apiService by lazy { AnalyticsApiService(apiPath) }

    private val apiInterface by lazy { apiService.getApiInterface() }

    private val pendingEvents: MutableList<EventEntity> = ArrayList()

    private fun enqueueFailedEventsWork() {
        AnalyticsLogger.log(
            tag,
            "scheduleFailedEvents:  scheduled failed events with work manager"
        )
        val networkConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // On retry, the worker waits a linearly growing delay that starts at the WorkManager
        // default. It runs only while a network connection is available.
        val request = OneTimeWorkRequest.Builder(FailedEventsWorker::class.java)
            .setBackoffCriteria(BackoffPolicy.LINEAR, WorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS, TimeUnit.MILLISECONDS)
            .setConstraints(networkConstraints)
            .setInputData(
                Data.Builder().putLong(
                    "rtc",
                    System.currentTimeMillis()
                ).build()
            )
            .build()

        // REPLACE cancels any not-yet-finished job under the same name, so at most one
        // failed-events job is queued at a time.
        WorkManager.getInstance(context)
            .beginUniqueWork(
                failedEventKey,
                ExistingWorkPolicy.REPLACE,
                request
            ).enqueue()
    }

    private fun enqueueWaitEventsWork() {
        AnalyticsLogger.log(
            tag,
            "scheduleWaitEvents: wait events till now scheduled with work manager"
        )
        val networkConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val request = OneTimeWorkRequest.Builder(WaitEventsWorker::class.java)
            .setBackoffCriteria(BackoffPolicy.LINEAR, WorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS, TimeUnit.MILLISECONDS)
            .setConstraints(networkConstraints)
            .setInputData(
                Data.Builder().putLong(
                    "rtc",
                    System.currentTimeMillis()
                ).build()
            )
            .build()

        // The wait-events job is unique under its own key, so it is replaced independently of the
        // failed-events job.
        WorkManager.getInstance(context)
            .beginUniqueWork(
                waitEventKey,
                ExistingWorkPolicy.REPLACE,
                request
            ).enqueue()
    }

    private fun enqueueAllWork() {
        enqueueFailedEventsWork()
        enqueueWaitEventsWork()
    }

    /**
     * Stores a media end event in the DB.
     * While the event is still updating, the stored entity is kept as the pending media event
     * and later media end events update it instead of inserting a new row.
     * Once the event is no longer updating, the pending event is cleared and the entity is
     * returned so it can be sent; otherwise null is returned.
     */
    private suspend fun handleMediaEnd(event: MediaEndEvent): EventEntity? {
        // The row is marked waiting (0) while updating, and ok (1) once final.
        val status = if (!event.isUpdating) EventsInfo.STATUS_OK else EventsInfo.STATUS_WAIT
        // The entity is built first so its uid, timestamp and status can be copied into an
        // existing pending row.
        val mediaEndEntity = createEventEntity(event, status)
        if (pendingMediaEvent != null) {
            AnalyticsLogger.log(tag, "handleMediaEnd: updating media end with status $status")
            // The pending entity is mutated in place and then written back, so the database keeps
            // one row for the whole media session.
            pendingMediaEvent!!.update(mediaEndEntity.uid, mediaEndEntity.timestamp, status)
            // This gives the new entity the pending row's id. The next update, and the final send
            // and delete, then target that same row.
            mediaEndEntity.id = pendingMediaEvent?.id!!
            eventDao.update(pendingMediaEvent!!)
        } else {
            AnalyticsLogger.log(tag, "handleMediaEnd: inserting media end with status $status")
            eventDao.insert(mediaEndEntity)
        }
        if (event.isUpdating) {
            pendingMediaEvent = mediaEndEntity
        }

        if (!event.isUpdating) {
            AnalyticsLogger.log(
                tag,
                "handleMediaEnd: media end event sent, clear the temp var and sent event to server"
            )
            pendingMediaEvent = null
            return mediaEndEntity
        }
        // A still-updating media end is only stored; sendEvent sends nothing for it.
        return null
    }

    private suspend fun insertEventInDB(event: CustomEvent): EventEntity {
        AnalyticsLogger.log(tag, "insertEventInDB: ${event.eventName}")
        val eventEntity = createEventEntity(event)
        eventDao.insert(eventEntity)
        return eventEntity
    }

    private suspend fun removeEventFromDB(event: EventEntity) {
        AnalyticsLogger.log(
            tag,
            "removeEventFromDB: name - ${event.eventName}, type - ${event.eventType}"
        )
        // The entity's id must match the stored row. For merged media end events, that id is the
        // one copied from the pending row.
        eventDao.delete(event)
    }

    /**
     * Stores the event and sends it to the server, scheduling work for failed
     * and pending wait events when needed.
     */
    fun sendEvent(event: CustomEvent) {
        // The caller returns at once; storage, sending and scheduling all happen in the coroutine.
        launch {
            AnalyticsLogger.log(tag, "sendEvent: ${event.eventName}")
            val eventToSend = if (event is MediaEndEvent) handleMediaEnd(event)
            else insertEventInDB(event)


            // Only wait-type events and media start events can trigger the wait-events job.
            val isTypeWaitOrMediaStart =
                event.eventType == EventType.WAIT || event is MediaStartEvent
            // Null means a media end event that is still updating, so no send and no scheduling
            // happen.
            eventToSend?.let {
                val isSentSuccessful = sendEventToServer(it)
                val events = eventDao.getPendingEvents(it.timestamp)
                // Example: a failed media start with pending rows schedules both jobs. A failed
                // custom event schedules only the failed job. A successful wait event with pending
                // rows schedules only the wait job.
                if (isTypeWaitOrMediaStart && events.isNotEmpty() && !isSentSuccessful) {
                    enqueueAllWork()
                } else {
                    if (!isSentSuccessful)
                        enqueueFailedEventsWork()
                    if (isTypeWaitOrMediaStart && events.isNotEmpty())
                        enqueueWaitEventsWork()
                }
            }
        }

    }

    internal suspend fun sendEventToServer(event: EventEntity): Boolean {
        AnalyticsLogger.log(tag, "sendEventToServer: ${event.eventName}")

        // in case internet is not available then return from here only
        if (!DeviceInfoCollector.isNetworkConnected(context)) {
            AnalyticsLogger.log(
                tag,
                "sendEventToServer: failed to send event ${event.eventName}, no internet"
            )
            return false
        }
        var successful = false
        try {
            // The request goes to the event's own URL path with its stored JSON string as the
            // body.
            val response = apiInterface.postEvent(
                url = event.urlPath.path,
                body = apiService.createRequestBody(event.properties)
            )
            successful = response.isSuccessful
        } catch (e: Exception) {
            AnalyticsLogger.logException(e)
        }

        AnalyticsLogger.log(tag, "sendEventToServer: response successful $successful")

        // Deleting only on success keeps the row available for the workers to resend.
        if (successful) removeEventFromDB(event)
        return successful
    }
}
