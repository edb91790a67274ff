/*
 * Declares the Retrofit endpoints for custom points of interest, office hierarchy, region
 * validation, employee search, mark-in/mark-out, a multipart image upload and tokens.
 * NetworkingHelper builds the implementation, so every call here gets the headers and converters
 * set there.
 */
package networking

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import networking.pojo.ChildOfficesResponse
import networking.pojo.CustomPOIResponse
import networking.pojo.GetTokenResponse
import networking.pojo.MarkInMarkOutResponse
import networking.pojo.RefreshTokenResponse
import networking.pojo.ValidateRegionResponse

interface APIServices {
    /**
     * Callers that omit radius and op send 5000 and the fixed op list. A null argument drops that
     * query parameter from the URL.
     */
    @GET("/location/getCustomPoi")
    @Headers("Content-Type: application/json")
    fun getCustomPOI(@Query("location") location: String?, @Query("radius") radius: String? = "5000", @Query("op") op: String? = "1,3,8,9,10,15"): Call<CustomPOIResponse>

    @GET("/getAccessToken.json")
    @Headers("Content-Type: application/json")
    fun getRefreshToken(
    ): Call<RefreshTokenResponse>

    @GET("/location/getCustomPoiHierarchy")
    @Headers("Content-Type: application/json")
    fun getSubOffices(@Query("poiId") poiId: String): Call<ChildOfficesResponse>

    /**
     * String bodies here and below pass unchanged through the scalars converter under the declared
     * JSON content type, so callers must pass JSON that is already serialized.
     */
    @POST("/location/validateRegion")
    @Headers("Content-Type: application/json")
    fun validateRegion(@Body requestBody: String?): Call<ValidateRegionResponse>

    /**
     * Returns the raw response text, not a parsed object.
     */
    @POST("/terminalSearch.json")
    @Headers("Content-Type: application/json")
    fun getEmployBySearch(@Body requestBody: String?): Call<String>

    @POST("/markInMarkOut.json")
    @Headers("Content-Type: application/json")
    fun markInMarkOut(@Body requestBody: String?): Call<MarkInMarkOutResponse>

    /**
     * There is no Content-Type header here, because the file part carries its own media type. The
     * three text parts default to 1, 8 and A.
     */
    @Multipart
    @POST("/verifyfr.json")
    fun authenticateUserImage(@Part file: MultipartBody.Part, @Part("version") version: String = "1",
                              @Part("n") n: String = "8", @Part("deviceOs") deviceOs: String = "A"): Call<String>


    @POST("/authservice/getToken")
    @Headers("Content-Type: application/json")
    fun getUserToken(@Body requestBody: String): Call<GetTokenResponse>
}
