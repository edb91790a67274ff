/*
 * Reply for an office's child hierarchy, with optional app version information.
 */
package networking.pojo

data class ChildOfficesResponse(
    val appVersion: AppVersion?,
    val code: String,
    val poiDetails: PoiDetails,
    val status: String
)
