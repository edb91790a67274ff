/*
 * Declares a single callback that an implementer receives with the Boolean result of a location
 * check.
 */
package networking.pojo

interface IsLocationInsideRCP {
    fun checkLocation(isInside: Boolean)
}
