/*
 * Groups a referenceUploaded flag, a list of TeamViewResponseVO records and an untyped xcallid
 * value.
 */
package networking.pojo

data class ResponseX(
    val referenceUploaded: Boolean,
    val teamViewResponseVO: List<TeamViewResponseVO>,
    val xcallid: Any
)
