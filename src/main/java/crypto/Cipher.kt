/*
 * Encrypts and decrypts strings, with text on both sides.
 */
package crypto

/**
 * A symmetric cipher over text: what [CipherFactory.create] hands out.
 */
interface Cipher {
    fun encrypt(plainText: String): String
    fun decrypt(cipherText: String): String
}
