package analytics.repository

import android.content.Context
import androidx.work.WorkerParameters

/**
 * WorkManager runs it under the unique failed-events key, and only when the network is connected.
 */
class FailedEventsWorker(context: Context, params: WorkerParameters) :
    AnalyticsWorker(context, params) {
}
