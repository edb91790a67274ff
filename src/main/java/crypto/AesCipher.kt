/*
 * Builds a fresh cipher for every call from one key and IV read at construction. Text moves as
 * UTF-8 bytes inside Base64.
 */
package crypto

import android.util.Base64
import com.ixnetec.BuildConfig
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES in CBC mode with PKCS5 padding, keyed with BuildConfig.KEY and BuildConfig.IV; the cipher
 * text travels as Base64.
 */
class AesCipher : Cipher {

    private val secretKey = SecretKeySpec(Base64.decode(BuildConfig.KEY, Base64.DEFAULT), "AES")
    private val ivSpec = IvParameterSpec(Base64.decode(BuildConfig.IV, Base64.DEFAULT))

    /**
     * A new Cipher is made per call, since a Cipher instance keeps state between init and doFinal.
     */
    private fun cipher(mode: Int) =
        javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, secretKey, ivSpec) }

    override fun encrypt(plainText: String): String =
        Base64.encodeToString(cipher(javax.crypto.Cipher.ENCRYPT_MODE).doFinal(plainText.toByteArray()), Base64.NO_WRAP)

    /**
     * Bad Base64 or bad padding makes this throw rather than return text.
     */
    override fun decrypt(cipherText: String): String =
        String(cipher(javax.crypto.Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.DEFAULT)))
}
