/*
 * Callback told through one Boolean whether a token step succeeded.
 */
package listeners

interface TokenStatusListener {
    fun tokenSuccessful(isSuccessful: Boolean)
}
