/*
 * Reads three stored values, builds the planner request and makes a blocking call on the IO
 * dispatcher. The result is the body's result field, or null.
 */
package unnamed

import android.util.Log
import com.vallelia.peoplefirst.AttendanceManager
import com.vallelia.peoplefirst.AttendancePlannerModel
import com.vallelia.peoplefirst.AttendancePlannerRequest
import com.vallelia.peoplefirst.MainApplication
import com.vallelia.peoplefirst.RetrofitInstance
import com.vallelia.peoplefirst.SharedPreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches today's attendance planner with the values that mHereGetOffices stored: the business unit and
 * environment pick the portal host and go in the request, the stored cookie goes in the Cookie header.
 * Null when the call fails or the planner holds no result.
 */
class AttendancePlannerFetcher {
    suspend fun fetch(): AttendancePlannerModel? = withContext(Dispatchers.IO) {
        // init comes first because every read below goes through this manager.
        SharedPreferencesManager.init(MainApplication.applicationContext())
        // Missing keys read as empty strings. pfEnv is read once and used both for the host and in
        // the request body.
        val pfEnv = SharedPreferencesManager.readData("pfEnv", "")
        val request = AttendancePlannerRequest(SharedPreferencesManager.readData("pfBU", ""), pfEnv)
        try {
            // execute() blocks, which is why the whole call runs in withContext(Dispatchers.IO). A
            // non-success response has a null body, so the result is null.
            RetrofitInstance.api.getAttendancePlanner(
                AttendanceManager.getBaseUrl(pfEnv) + "/attendancePlanner",
                request,
                SharedPreferencesManager.readData("pfCookie", "")
            ).execute().body()?.result
        } catch (e: Exception) {
            // Every exception, network errors included, is logged at debug level and becomes null,
            // so callers cannot tell it from an empty planner.
            Log.d("AttendancePlannerFetcher", "fetch failed: $e")
            null
        }
    }
}
