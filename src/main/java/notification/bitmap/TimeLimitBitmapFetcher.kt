/*
 * Puts a wall-clock limit on another fetcher. Each call starts a fresh thread for the inner fetch
 * and waits on its FutureTask for at most downloadTimeLimitInMillis.
 */
package notification.bitmap

import result.BitmapResult
import result.BitmapResult.DownloadStatus
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Runs the fetcher on its own thread and gives TIMED_OUT when it takes longer than the request's
 * time limit; the late fetch is interrupted.
 */
internal class TimeLimitBitmapFetcher(private val fetcher: BitmapFetcher) : BitmapFetcher {
    override fun fetch(request: BitmapDownloadRequest): BitmapResult {
        val task = FutureTask { fetcher.fetch(request) }
        // A daemon thread, so a hung download never keeps the process alive.
        Thread(task, "bitmap-download").apply { isDaemon = true }.start()
        return try {
            task.get(request.downloadTimeLimitInMillis, TimeUnit.MILLISECONDS)
        } catch (e: TimeoutException) {
            // cancel(true) interrupts the worker thread, and any result it produces later is
            // dropped.
            task.cancel(true)
            BitmapResult(DownloadStatus.TIMED_OUT)
        }
    }
}
