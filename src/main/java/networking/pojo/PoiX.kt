/*
 * Mirrors Poi, but city, country, lat, radius and state are reassignable, and it adds an isChecked
 * flag defaulting to false.
 */
package networking.pojo

data class PoiX(
    val category: String,
    var city: String,
    var country: String,
    val fullAddress: String = "",
    var lat: Double,
    val lon: Double,
    val name: String,
    val poiId: String,
    var radius: String,
    var state: String,
    val subCategory: String,
    var isChecked: Boolean = false
)
