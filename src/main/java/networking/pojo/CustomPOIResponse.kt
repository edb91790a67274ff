/*
 * Reply for nearby custom points of interest, in which appVersion and poiList may be absent.
 */
package networking.pojo

data class CustomPOIResponse(
    val appVersion: AppVersion?,
    val code: String,
    val poiList: PoiList?,
    val status: String
)
