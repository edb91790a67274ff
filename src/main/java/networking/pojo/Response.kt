/*
 * Holds one account record of login, contact and location values, plus a list of Poi entries and
 * an Address.
 */
package networking.pojo

/**
 * Only empId, empType and verifiedAccessToken are var, so only they can change after construction.
 */
data class Response(
    val accessToken: String,
    val agentCode: String,
    val emailId: String,
    var empId: String,
    var empType: String,
    val mobileNumber: String,
    val name: String,
    val poi: List<Poi>,
    val scope: String,
    var verifiedAccessToken: String,
    val workLocationId: String,
    val address: Address,
    val count: String

)
