/*
 * Builds the user-image upload call from NetworkingHelper without running it, then inspects the
 * request body: a single form-data part must make it multipart/form-data with a boundary
 * parameter.
 */
package networking

import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class APIServicesTest {
    @Test fun userImageIsSentAsMultipartWithItsBoundary() {
        val part = MultipartBody.Part.createFormData("image", "face.jpg", "jpeg".toRequestBody())
        // request() gives the call's request without sending it, so no server is needed.
        val type = NetworkingHelper.getInstance(RuntimeEnvironment.getApplication()).authenticateUserImage(part).request().body!!.contentType()!!
        assertEquals("multipart/form-data", "${type.type}/${type.subtype}")
        assertNotNull(type.parameter("boundary"))
    }
}
