package networking.pojo

/**
 * lat and lng are encrypted with CrossPlatformCrypt; encrypted tells the server so.
 */
data class ValidateRegionRequest(
    val lat: String,
    val lng: String,
    val encrypted: Boolean
)
