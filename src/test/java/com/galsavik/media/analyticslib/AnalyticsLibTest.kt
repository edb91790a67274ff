/*
 * Robolectric tests of the analytics library against a StubServer on a free local port. setUp
 * resets the library and database singletons and installs a WorkManager that runs work inline.
 * Each test then polls with await, idling the main looper, until the server has recorded the
 * expected posts and the stored rows are gone. The tests cover begin events from init and
 * renewSession, custom and end events sent through the Analytics facade, a failed post kept until
 * the failed-events work resends it on a validated network, and a media end held in wait status
 * until a media start flushes it.
 */
package com.galsavik.media.analyticslib

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.galsavik.media.analyticslib.data.model.EventsInfo
import com.galsavik.media.analyticslib.data.model.MediaEndEvent
import com.galsavik.media.analyticslib.data.model.MediaStartEvent
import com.galsavik.media.analyticslib.data.source.db.AnalyticsDatabase
import com.vallelia.peoplefirst.Analytics
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class AnalyticsLibTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)
    /**
     * Picked once per instance and put into server.url before any server runs, so the URL is
     * already fixed in the test whose server starts late.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private var server: StubServer? = null

    @Before
    fun setUp() {
        System.setProperty("server.url", "http://127.0.0.1:$port/")
        // A fresh library and database for each test, and a WorkManager that runs work on the calling thread.
        for (owner in listOf(AnalyticsLib::class.java, AnalyticsDatabase::class.java)) {
            // Nulls the static instance fields, so init and getDatabase build new objects instead
            // of reusing the previous test's.
            owner.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // Robolectric's ApplicationInfo may carry no process name (the manifest gives none); WorkManager would then
        // take this for a secondary process and schedule nothing, so the default process is named.
        val config = Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run)
            .setDefaultProcessName(context.packageName).build()
        // setDelegate makes WorkManager.getInstance return this inline instance; tearDown puts
        // null back.
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, config, WorkManagerTaskExecutor(config.taskExecutor), true))
    }

    @After
    fun tearDown() {
        // server stays null until StubServer.start is called, hence the safe call.
        server?.stop()
        WorkManagerImpl.setDelegate(null)
        System.clearProperty("server.url")
    }

    /** Validates the connection, so WorkManager's network constraint is met from now on. */
    private fun validateNetwork() {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Callbacks registered earlier get no notice from setNetworkCapabilities alone, so each
        // one is told of the change directly.
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities) }
    }

    /**
     * Reads the rows stored with the given status, for conditions and for the timeout message.
     */
    private fun stored(status: Int) = runBlocking {
        AnalyticsDatabase.getDatabase(context).getDao().getPendingEvents(Long.MAX_VALUE, status)
    }

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            // After 20 s the test fails with a message listing the server's events and the names
            // of waiting and sent rows.
            assertTrue("timed out: $what ${server?.events()} wait=${stored(EventsInfo.STATUS_WAIT).map { it.eventName }} ok=${stored(EventsInfo.STATUS_OK).map { it.eventName }}", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Each recorded event has a path and a body; only posts to /collect/<type> are kept, with
     * their bodies parsed as JSON.
     */
    private fun posted(type: String) = server!!.events()
        .filter { it.get("path").asString == "/collect/$type" }.map { JSONObject(it.get("body").asString) }

    @Test
    fun initAndRenewSessionSendBeginEvents() {
        server = StubServer.start(port)
        AnalyticsLib.init(AnalyticsLib.Builder(context, "u1", "c1", "i1", "key1"))
        await("begin") { posted("begin").size == 1 }
        // renewSession must post a second begin with the new uid and a new session id.
        AnalyticsLib.getInstance().renewSession("u2", "c2", "i2")
        await("second begin") { posted("begin").size == 2 }

        val (first, second) = posted("begin")
        assertEquals("u1", first.getString("uid"))
        assertEquals("key1", first.getString("akey"))
        // The begin event carries akey but no key, unlike the custom event below.
        assertFalse(first.has("key"))
        assertEquals("u2", second.getString("uid"))
        assertNotEquals(first.getString("sessionid"), second.getString("sessionid"))
        await("removed") { stored(EventsInfo.STATUS_OK).isEmpty() }
    }

    @Test
    fun customEventGetsCommonPropertiesAndIsRemovedWhenPosted() {
        server = StubServer.start(port)
        // Through the facade, "jwt" shows up as uid and "acc" as crmid on each posted event.
        Analytics.initialise(context, "jwt", "acc", "bu", "app")
        Analytics.sendCustomEvent("login", hashMapOf("screen" to "home"))
        Analytics.sendEndEvent()
        await("custom and end") { posted("default").size == 1 && posted("end").size == 1 }

        val event = posted("default")[0]
        assertEquals("login", event.getString("key"))
        assertEquals("home", event.getJSONObject("pro").getString("screen"))
        assertEquals("jwt", event.getString("uid"))
        assertEquals("acc", event.getString("crmid"))
        assertEquals("2.0.36", event.getString(EventsInfo.KEY_APP_VERSION_NAME))
        assertEquals("92", event.getString(EventsInfo.KEY_APP_VERSION_CODE))
        await("removed") { stored(EventsInfo.STATUS_OK).isEmpty() }
    }

    @Test
    fun failedEventStaysStoredUntilTheWorkerResendsIt() {
        // No server is running yet, so the begin post fails.
        AnalyticsLib.init(AnalyticsLib.Builder(context, "u1", "c1", "i1", "key1"))
        // The endpoint is down: the post fails and FailedEventsWorker waits for a validated connection.
        val work = WorkManager.getInstance(context)
        await("failed-events work") {
            // Enqueued work under this name, plus a registered network callback, shows the work is
            // waiting for its connection constraint.
            work.getWorkInfosForUniqueWork("uniqueKeyForFailedEvent").get().singleOrNull()?.state ==
                WorkInfo.State.ENQUEUED && shadowOf(connectivity).networkCallbacks.isNotEmpty()
        }
        // The failed begin row is still stored.
        assertEquals(1, stored(EventsInfo.STATUS_OK).size)

        server = StubServer.start(port)
        // A validated network meets the constraint, so the work runs and resends the begin to the
        // now-running server.
        validateNetwork()
        await("resent") { posted("begin").size == 1 && stored(EventsInfo.STATUS_OK).isEmpty() }
        assertEquals("u1", posted("begin")[0].getString("uid"))
    }

    @Test
    fun mediaEndWaitsWhileUpdatingAndIsFlushedByTheWaitWorkerAfterAMediaStart() {
        server = StubServer.start(port)
        validateNetwork()
        val lib = AnalyticsLib.init(AnalyticsLib.Builder(context, "u1", "c1", "i1", "key1"))!!
        // Rows are keyed on their creation time in milliseconds, and a posted row is deleted by that key: each
        // event is let go, and the clock moved on, before the next is made, so no two share a key.
        await("begin removed") { posted("begin").size == 1 && stored(EventsInfo.STATUS_OK).isEmpty() }
        // Creating the helper posts a second begin, which is awaited before any media event.
        val helper = AnalyticsOperationHelper(context, "u1", "c1", "i1", "key1", lib.repository, false)
        await("helper's begin removed") { posted("begin").size == 2 && stored(EventsInfo.STATUS_OK).isEmpty() }
        Thread.sleep(5)
        // The media end is kept in wait status instead of being posted.
        helper.updateMediaDetailEvent(MediaEndEvent(1000, 20, 2, "vod"))
        await("waiting media end") { stored(EventsInfo.STATUS_WAIT).size == 1 }

        Thread.sleep(5)
        // The media start is posted, and the waiting media end is then flushed and posted too.
        helper.sendMediaStartEvent(MediaStartEvent(1500, "vod"))
        await("media start and the flushed media end") {
            posted("default").size == 2 && stored(EventsInfo.STATUS_WAIT).isEmpty()
        }
        // Sorting on a boolean puts false first, so media_start comes first whatever the order the
        // server saw.
        val (start, end) = posted("default").sortedBy { it.getString("key") != "media_start" }
        assertEquals("1500", start.getJSONObject("pro").getString(EventsInfo.KEY_STARTUP_TIME))
        val pro = end.getJSONObject("pro")
        assertEquals("media_end", end.getString("key"))
        assertEquals("1000", pro.getString(EventsInfo.KEY_DURATION))
        // No buffer durations give an empty string, and no content id key is sent at all.
        assertEquals("", pro.getString(EventsInfo.KEY_BUFFER_DURATION_LIST))
        assertFalse(pro.has(EventsInfo.KEY_CONTENT_ID))
    }
}
