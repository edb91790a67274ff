/*
 * All calls share one AES cipher, made when the object first loads. Null input becomes an empty
 * string before encrypting or decrypting. encrypt only forwards to crossPlatformEncryption, and
 * @JvmStatic lets Java call all three without INSTANCE.
 */
package utils

import crypto.CipherFactory
import crypto.CipherTypes

/**
 * Encrypts the values that the SDK sends (positions, addresses, tags, search terms) and decrypts
 * what it shows back, with the AES cipher of [CipherFactory].
 */
object CrossPlatformCrypt {

    private val cipher = CipherFactory.create(CipherTypes.CipherType.AES)

    @JvmStatic
    fun crossPlatformEncryption(plainText: String?): String = cipher.encrypt(plainText.orEmpty())

    @JvmStatic
    fun encrypt(plainText: String?): String = crossPlatformEncryption(plainText)

    @JvmStatic
    fun crossPlatformDecryption(cipherText: String?): String = cipher.decrypt(cipherText.orEmpty())
}
