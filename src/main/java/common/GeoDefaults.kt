/*
 * Constants are served through functions and properties of one object. Server codes are strings,
 * so a response code must be compared as text, e.g. "200", not as a number.
 */
package common

import utils.DeviceInfoHelper

/**
 * Fixed values of the SDK: the codes the servers answer with (compared as text), the request
 * header names, map drawing, POI categories and the default campus POI.
 */
object GeoDefaults {
    /** Java reads the same object as GeoDefaults.instance or GeoDefaults.INSTANCE. */
    @JvmField
    val instance = this

    fun successCode() = "200"
    fun refreshTokenCode() = "401"
    fun tokenExpiredCode() = "440"
    fun requestedCode() = "403"
    fun errorCode() = "500"

    /**
     * Header names sent with requests; tokenHeader is the standard Authorization header.
     */
    fun tokenHeader() = "Authorization"
    fun platformHeader() = "platform"
    fun appIdHeader() = "appId"
    fun deviceIdHeader() = "deviceId"
    fun appVersionHeader() = "appVersion"
    fun appVersion() = "1.0"

    fun strokeWidth() = 2f

    fun officeCategory() = "Office"
    fun towerCategory() = "Tower"
    fun cartCategory() = "Cart"

    /** The default POI: the campus of the NF work location "N0000001". */
    fun poiId() = "N0000001"
    fun name() = "Campus"
    fun category() = officeCategory()
    fun fullAddress() = "Campus"
    fun city() = "Navi Mumbai"
    fun state() = "Maharashtra"
    fun country() = "India"
    fun lat() = 19.1275
    fun lon() = 73.0105
    /**
     * The radius is text, like the codes.
     */
    fun radius() = "1200"
    /**
     * Same value as poiId.
     */
    fun workLocationId() = "N0000001"

    /** Fields of the built-in campus POIs that GeoFenceSDK registers. */
    val defaultCampusId = "RCP"
    val defaultZone = "West"
    val defaultRegion = "Maharashtra"
    val defaultSite = "Navi Mumbai"
    /**
     * Taken from officeCategory when the object is first used.
     */
    val defaultCategory = officeCategory()
    val defaultSubCategory = "Gate"

    /** The face verification endpoint, on the environment's host. */
    val serverUrl: String
        get() = DeviceInfoHelper.getBaseUrl() + "/verifyfr.json"
}
