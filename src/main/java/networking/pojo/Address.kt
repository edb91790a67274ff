/*
 * Holds a place's postal address parts plus its latitude and longitude.
 */
package networking.pojo

data class Address(
    val city: String,
    val country: String,
    val district: String,
    val fullAddress: String,
    val lat: Double,
    val locality: String,
    val lon: Double,
    val postalCode: String,
    val state: String
)
