/*
 * Builds the Retrofit client and the JSON request bodies used to post events to apiPath.
 */
package remote

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** The collect server of the analytics library, at [apiPath]. */
class AnalyticsApiService(private val apiPath: String) {

    interface ApiInterface {
        @POST
        suspend fun postEvent(@Url url: String, @Body body: RequestBody): Response<ResponseBody>
    }

    /**
     * Builds a fresh Retrofit instance on every call. Retrofit rejects a base URL whose path lacks
     * a trailing slash, and with no converter added only the OkHttp body types used here work.
     */
    fun getApiInterface(): ApiInterface =
        Retrofit.Builder().baseUrl(apiPath).build().create(ApiInterface::class.java)

    /** The event's JSON as the request body. */
    fun createRequestBody(json: String): RequestBody = json.toRequestBody("application/json".toMediaType())
}
