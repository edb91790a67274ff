/*
 * Callback with one no-argument method, onViewClick, for a click.
 */
package listeners

interface ButtonClickListener {
    fun onViewClick()
}
