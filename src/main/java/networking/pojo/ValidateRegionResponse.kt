package networking.pojo

/**
 * The address of the validated point sits in response.address.
 */
data class ValidateRegionResponse(
    val code: String,
    val response: Response
)
