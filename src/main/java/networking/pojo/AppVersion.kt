/*
 * Two string flags describing the running app's version.
 */
package networking.pojo

data class AppVersion(
    val isCurrentVersion: String,
    val isMandatory: String
)
