/*
 * Holds three values of a login response in an immutable data class with value-based equality.
 */
package networking.pojo

data class FrLoginResponseVO(
    val fr_mandatory: Boolean,
    val fr_status: String,
    val xcallid: String
)
