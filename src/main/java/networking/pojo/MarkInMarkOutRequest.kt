/*
 * Request data class in which every property has a default, so callers can pass any subset by
 * name.
 */
package networking.pojo

/**
 * The strings default to empty text, and only empId is nullable.
 */
data class MarkInMarkOutRequest(
	val action: String = "",
	val city: String="",
	val country:String="",
	var fr_status: String = "",
	var lat: String="",
	val locationAddress: String="",
	var lon: String="",
	val state: String="",
	val workLocationId: String="",
	var xcallid: String = "",
	var empId: String? = null
)
