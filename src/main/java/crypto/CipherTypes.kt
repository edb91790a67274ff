/*
 * Names the cipher kinds, AES being the only one, nested in a holder class.
 */
package crypto

class CipherTypes {
    enum class CipherType { AES }
}
