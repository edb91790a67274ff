/*
 * Holds one point of interest's name, id, category, address parts, coordinates and radius as
 * read-only values, with radius kept as text.
 */
package networking.pojo

data class Poi(
    val category: String,
    val city: String,
    val country: String,
    val fullAddress: String,
    val lat: Double,
    val lon: Double,
    val name: String,
    val poiId: String,
    val radius: String,
    val state: String,
    val subCategory: String
)
