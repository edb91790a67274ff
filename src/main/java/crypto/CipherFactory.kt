/*
 * Maps each cipher type to a new cipher instance; AES yields an AesCipher.
 */
package crypto

class CipherFactory {

    companion object Factory {
        fun create(type: CipherTypes.CipherType): Cipher = when (type) {
            CipherTypes.CipherType.AES -> AesCipher()
        }
    }
}
