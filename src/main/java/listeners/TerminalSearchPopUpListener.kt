/*
 * Callback handed an Int option through buttonClick.
 */
package listeners

interface TerminalSearchPopUpListener {
    fun buttonClick(option: Int)
}
