/*
 * Callback with a single no-argument method, onRequested.
 */
package listeners

interface RequestListener {
    fun onRequested()
}
