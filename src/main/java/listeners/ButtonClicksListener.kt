/*
 * Callback that receives an Int position through onClick.
 */
package listeners

interface ButtonClicksListener {
    fun onClick(position: Int)
}
