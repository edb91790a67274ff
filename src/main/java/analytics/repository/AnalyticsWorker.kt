package analytics.repository

import android.content.Context
import androidx.work.CoroutineWorker
import com.galsavik.media.analyticslib.AnalyticsLib
import androidx.work.WorkerParameters

/**
 * This is the common base, so event workers run their work as suspending coroutines.
 */
abstract class AnalyticsWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * Resends the stored events with [status] from up to the time this work was enqueued ("rtc");
     * each one delivered is removed, and the work is retried while any fails.
     */
    protected suspend fun resend(status: Int): Result {
        val repository = AnalyticsLib.getInstance().repository
        val events = repository.eventDao.getPendingEvents(inputData.getLong("rtc", System.currentTimeMillis()), status)
        val failed = events.count { !repository.sendEventToServer(it) }
        return if (failed == 0) Result.success() else Result.retry()
    }
}
