/*
 * Background work that resends stored events with the ok status through the shared resend routine.
 */
package analytics.repository

import android.content.Context
import androidx.work.WorkerParameters
import com.galsavik.media.analyticslib.data.model.EventsInfo

class FailedEventsWorker(context: Context, params: WorkerParameters) :
    AnalyticsWorker(context, params) {
    override suspend fun doWork(): Result = resend(EventsInfo.STATUS_OK)
}
