/*
 * Callback handed a single Boolean through isFrNeeded.
 */
package listeners

interface FRListener {
    fun isFrNeeded(frNeeded: Boolean)
}
