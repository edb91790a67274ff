/*
 * A background job that resends the stored events still marked as waiting.
 */
package analytics.repository

import android.content.Context
import androidx.work.WorkerParameters
import com.galsavik.media.analyticslib.data.model.EventsInfo

/**
 * WorkManager runs it under the unique wait-events key, and only when the network is connected:
 * it sends the events left waiting before a wait or media-start event.
 */
class WaitEventsWorker(context: Context, params: WorkerParameters) :
    AnalyticsWorker(context, params) {
    /**
     * The shared resend in AnalyticsWorker does the work, and its Result is returned unchanged.
     */
    override suspend fun doWork(): Result = resend(EventsInfo.STATUS_WAIT)
}
