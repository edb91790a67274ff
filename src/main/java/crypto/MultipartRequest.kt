package crypto

class MultipartRequest {
    enum class CipherType { AES }
}
