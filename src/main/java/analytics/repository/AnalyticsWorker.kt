package analytics.repository

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * This is the common base, so event workers run their work as suspending coroutines.
 */
abstract class AnalyticsWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params)
