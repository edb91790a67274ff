package crypto

class CipherFactory {

    companion object Factory {
        /**
         * Exhaustive over the enum, so a new CipherType needs a branch here.
         */
        fun create(type: MultipartRequest.CipherType): Cipher = when (type) {
            MultipartRequest.CipherType.AES -> AesCipher()
        }
    }
}
