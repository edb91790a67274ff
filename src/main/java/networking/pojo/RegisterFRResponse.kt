/*
 * Callback interface whose single method passes a success flag together with a message text.
 */
package networking.pojo

interface RegisterFRResponse {
    fun onFrResponse(isSuccessful: Boolean, message : String)
}
