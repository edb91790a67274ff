/*
 * Wraps the attendance backend's calls: marking attendance, validating the region of a location,
 * resolving an address, listing nearby offices and child offices, and getting or refreshing the
 * user token. Most calls build a JSON body or a query from their arguments, enqueue it through
 * NetworkingHelper's instance, and report through the listener they were given or through
 * SessionState.listener. SessionState.token is the shared state: getUserToken stores a whole token
 * response and callRefreshToken replaces only its access token. A mark built from a location runs
 * validateRegion, then markInMarkOut, then the result dialog, because validateAPI calls
 * doMarkInMarkOut on a success code.
 */
package networking

import android.content.Context
import android.location.Location
import com.google.gson.Gson
import com.ixnetec.activities.MapActivity
import geofence.GeoFenceSDK
import listeners.ButtonClickListener
import listeners.OfficeListener
import listeners.SubOfficesListener
import listeners.TokenStatusListener
import listeners.WhereAMIListener
import valsanix.ValsaNix
import networking.pojo.ChildOfficesResponse
import networking.pojo.CustomPOIResponse
import networking.pojo.GetTokenRequest
import networking.pojo.GetTokenRequestX
import networking.pojo.GetTokenResponse
import networking.pojo.MarkInMarkOutRequest
import networking.pojo.MarkInMarkOutResponse
import networking.pojo.PoiX
import networking.pojo.RefreshTokenResponse
import networking.pojo.RefreshTokenStatusListener
import networking.pojo.ValidateRegionRequest
import networking.pojo.ValidateRegionResponse
import app.fennovio.LoadingIndicator
import app.fennovio.FennoVio
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.session.SessionState
import utils.CrossPlatformCrypt
import common.GeoDefaults.errorCode
import common.GeoDefaults.refreshTokenCode
import common.GeoDefaults.successCode
import common.GeoDefaults.tokenExpiredCode
import attendance.OfficeLocator.logDebug
import attendance.OfficeLocator.showToast

/**
 * Every call here enqueues an asynchronous request and answers through a listener or
 * SessionState.listener. When the server answers with the refresh or expired token code, the token
 * is renewed and the same public method is called again with the same arguments, so the whole
 * flow, including any loading indicator, runs once more.
 */
object APIHelper {
    /**
     * Every token retry path re-enters here rather than calling callDoMarkInMarkOut directly, so
     * each attempt rebuilds the body from the same request object and current SessionState, and
     * shows the loading indicator again.
     */
    fun doMarkInMarkOut(
        context: Context,
        markInMarkOutRequest: MarkInMarkOutRequest,
        name: String
    ) {
        return callDoMarkInMarkOut(context, markInMarkOutRequest, name)
    }

    /**
     * Shows the loading indicator and asks for a new access token with no body of its own. Each
     * outcome hides the indicator before telling the listener, so a retry started from the
     * listener can show the indicator again.
     */
    fun callRefreshToken(
        context: Context,
        refreshTokenStatusListener: RefreshTokenStatusListener
    ) {
        LoadingIndicator.show(context)
        NetworkingHelper.getInstance(context).getRefreshToken()
            .enqueue(object : Callback<RefreshTokenResponse> {
                override fun onFailure(call: Call<RefreshTokenResponse>, e: Throwable) {
                    LoadingIndicator.hide()
                    // A network or parsing failure only logs and reports false; SessionState.token
                    // is left as it was.
                    logDebug(context, e.toString())
                    refreshTokenStatusListener.isRefreshTokenSuccessful(false)
                }

                override fun onResponse(
                    call: Call<RefreshTokenResponse>,
                    response: Response<RefreshTokenResponse>
                ) {
                    LoadingIndicator.hide()
                    // A non-2xx HTTP status reports false without logging, just like a 2xx answer
                    // whose code is not the success code.
                    if (response.isSuccessful) {
                        logDebug(context, response.toString())
                        if (response.body()!!.code!!.equals(successCode())) {
                            // This only replaces the access token inside the stored token
                            // response; every other field from getUserToken is kept.
                            // SessionState.token must already be set, or this throws.
                            SessionState.token!!.response.verifiedAccessToken =
                                response.body()!!.response.verifiedAccessToken
                            // The listener is told only after the stored token has the new access
                            // token, so any retry it starts runs with that token already in
                            // SessionState.token.
                            refreshTokenStatusListener.isRefreshTokenSuccessful(true)
                        } else {
                            // Any code other than the success code, including the refresh or
                            // expired codes, counts as a failed refresh; callers then choose their
                            // own fallback.
                            refreshTokenStatusListener.isRefreshTokenSuccessful(false)
                        }
                    } else {
                        refreshTokenStatusListener.isRefreshTokenSuccessful(false)
                    }
                }
            })
    }

    /**
     * This mutates the caller's request. empId, xcallid and fr_status are overwritten on every
     * call, including token retries that pass the same object back in. Because empId is always
     * encrypted from SessionState.tag rather than from the current field, a retry never encrypts an
     * already encrypted value.
     */
    fun callDoMarkInMarkOut(
        context: Context,
        markInMarkOutRequest: MarkInMarkOutRequest,
        name: String
    ) {
        // The blank check uses the trimmed tag, but the untrimmed tag is what gets encrypted. For
        // example, a tag of " 42 " passes and is encrypted with its spaces. An empty or blank tag
        // leaves empId as the request already held it.
        if (SessionState.tag.trim().isNotEmpty()) {
            val encryptedTag = CrossPlatformCrypt.crossPlatformEncryption(SessionState.tag)
            markInMarkOutRequest.empId = encryptedTag
        }
        // Without an auth response, xcallid and fr_status keep whatever values the request was
        // built with.
        if (SessionState.authResponse != null) {
            markInMarkOutRequest.xcallid = SessionState.authResponse!!.frLoginResponseVO.xcallid
            val status =
                SessionState.authResponse!!.frLoginResponseVO.fr_status
            // fr_status must hold a JSON object text with a "status" key, or JSONObject throws
            // before any request is sent. For example, {"status":"A"} gives "A".
            markInMarkOutRequest.fr_status = JSONObject(status).getString("status")
        }
        // The indicator is shown only after the request fields are filled in, so a throw from the
        // status parse above leaves it hidden.
        LoadingIndicator.show(context)
        val gson = Gson()
        // The request goes through Gson and then JSONObject so that it can be nested as a child
        // object. Gson leaves out null fields by default, so any request field that is still null
        // is missing from the body.
        val json = gson.toJson(markInMarkOutRequest)
        val obj = JSONObject(json)
        val jsonObject = JSONObject()
        // The body sent has the shape {"AttendanceRequest":{...request fields...}}.
        jsonObject.putOpt("AttendanceRequest", obj)
        // Every backslash is stripped from the serialized text. Android's org.json writes a
        // forward slash as backslash-slash, so those reach the server as a plain slash. Any other
        // backslash inside a value is removed too.
        NetworkingHelper.getInstance(context).markInMarkOut(
            jsonObject.toString()
                .replace("\\", "")
        )
            .enqueue(object : Callback<MarkInMarkOutResponse> {
                // A transport failure logs the error, hides the indicator, and reports null to the
                // session listener, the same null used when a new user token cannot be fetched.
                override fun onFailure(call: Call<MarkInMarkOutResponse>, e: Throwable) {
                    logDebug(context, e.toString())
                    LoadingIndicator.hide()
                    SessionState.listener?.onAttendanceMark(null)
                }

                override fun onResponse(
                    call: Call<MarkInMarkOutResponse>,
                    response: Response<MarkInMarkOutResponse>
                ) {
                    // The indicator is hidden before branching, so a retry can show it again. A
                    // non-2xx status only hides it.
                    LoadingIndicator.hide()
                    if (response.isSuccessful) {
                        logDebug(context, response.body().toString())
                        // With no body the code is null, so none of the code branches below match
                        // unless one of the code helpers itself returns null.
                        val code = response.body()?.code
                        when (code) {
                            successCode() -> {
                                // On success the geofence SDK is initialised before the session
                                // listener gets the response, and the result dialog opens after
                                // that.
                                GeoFenceSDK.init(context)
                                SessionState.listener?.onAttendanceMark(response.body()!!)
                                // The dialog receives the timestamp from the response and the
                                // request as it was sent, so empId, xcallid and fr_status in it
                                // are the values set above. Its button casts context to
                                // MapActivity, so this path needs the caller's context to be that
                                // activity.
                                FennoVio.showMarkInOutDialog(
                                    markInMarkOutRequest.action,
                                    response.body()!!.timestamp,
                                    markInMarkOutRequest,
                                    context, object : ButtonClickListener {
                                        override fun onViewClick() {
                                            (context as MapActivity).finish()
                                        }
                                    }, name
                                )
                            }

                            // The refresh code first tries to renew only the access token; on
                            // success the same request object is sent again through
                            // doMarkInMarkOut.
                            refreshTokenCode() -> {
                                callRefreshToken(
                                    context,
                                    object : RefreshTokenStatusListener {
                                        override fun isRefreshTokenSuccessful(isSuccessful: Boolean) {
                                            if (isSuccessful) {
                                                doMarkInMarkOut(
                                                    context,
                                                    markInMarkOutRequest,
                                                    name
                                                )
                                            } else {
                                                // A failed refresh falls back to a new user token
                                                markInMarkOutWithNewUserToken(context, markInMarkOutRequest, name)
                                            }
                                        }
                                    }
                                )
                            }

                            // The expired code skips the refresh step and goes straight to a new
                            // user token.
                            tokenExpiredCode() -> {
                                markInMarkOutWithNewUserToken(context, markInMarkOutRequest, name)
                            }

                            else -> {

                            }
                        }
                    }
                }
            })
    }

    /**
     * The request listener is notified before the new user token is fetched. The mark is sent
     * again once the token comes; a failed token fetch is reported as a null attendance result.
     */
    private fun markInMarkOutWithNewUserToken(
        context: Context,
        markInMarkOutRequest: MarkInMarkOutRequest,
        name: String
    ) {
        ValsaNix.requestListener?.onRequested()
        getUserToken(
            context,
            object : TokenStatusListener {
                override fun tokenSuccessful(isSuccessful: Boolean) {
                    if (isSuccessful) {
                        // The retry reuses the same request object, so the fields set from
                        // SessionState are set again from the newly stored state.
                        doMarkInMarkOut(context, markInMarkOutRequest, name)
                    } else {
                        SessionState.listener?.onAttendanceMark(null)
                    }
                }
            }
        )
    }

    /**
     * The first three request fields are fixed literals, so only ValsaNix.token varies between
     * calls. On a success code the whole response is stored as SessionState.token, which
     * callRefreshToken later updates in place.
     */
    fun getUserToken(context: Context, tokenStatusListener: TokenStatusListener) {
        // Shows the indicator for the whole token fetch; each outcome hides it, and the listener
        // result matches whether SessionState.token was replaced.
        LoadingIndicator.show(context)
        val getTokenRequestX = GetTokenRequestX("123", "A", "123", ValsaNix.token)
        val getTokenRequest = GetTokenRequest(getTokenRequestX)
        // The body is the Gson form of GetTokenRequest, which wraps the GetTokenRequestX built
        // above, passed through JSONObject before being sent as a string.
        val jsonObject = JSONObject(Gson().toJson(getTokenRequest))
        NetworkingHelper.getInstance(context).getUserToken(jsonObject.toString())
            .enqueue(object : Callback<GetTokenResponse> {
                override fun onFailure(call: Call<GetTokenResponse>, e: Throwable) {
                    // On a transport failure the listener is called before the indicator is
                    // hidden, the reverse of the order used in onResponse.
                    tokenStatusListener.tokenSuccessful(false)
                    LoadingIndicator.hide()
                }

                override fun onResponse(
                    call: Call<GetTokenResponse>,
                    response: Response<GetTokenResponse>
                ) {
                    LoadingIndicator.hide()
                    if (response.isSuccessful) {
                        // A missing body compares null against the success code, so it takes the
                        // false branch unless successCode() returns null.
                        if (response.body()?.code == successCode()) {
                            response.body()?.let {
                                // The response is stored whole, replacing any earlier token,
                                // including an access token set by callRefreshToken.
                                SessionState.token = it
                            }
                            tokenStatusListener.tokenSuccessful(true)
                        } else {
                            tokenStatusListener.tokenSuccessful(false)
                        }
                    }
                }
            })
    }

    /**
     * Sends the same token request as getUserToken and stores a successful response in
     * SessionState.token the same way, but never shows or hides the loading indicator.
     */
    fun getUserTokenWithoutProgress(context: Context, tokenStatusListener: TokenStatusListener) {
        val getTokenRequestX = GetTokenRequestX("123", "A", "123", ValsaNix.token)
        val getTokenRequest = GetTokenRequest(getTokenRequestX)
        val jsonObject = JSONObject(Gson().toJson(getTokenRequest))
        NetworkingHelper.getInstance(context).getUserToken(jsonObject.toString())
            .enqueue(object : Callback<GetTokenResponse> {
                override fun onFailure(call: Call<GetTokenResponse>, t: Throwable) {
                    tokenStatusListener.tokenSuccessful(false)
                }

                override fun onResponse(
                    call: Call<GetTokenResponse>,
                    response: Response<GetTokenResponse>
                ) {
                    if (response.isSuccessful) {
                        if (response.body()?.code == successCode()) {
                            response.body()?.let {
                                SessionState.token = it
                            }
                            tokenStatusListener.tokenSuccessful(true)
                        } else {
                            tokenStatusListener.tokenSuccessful(false)
                        }
                    }
                }
            })
    }

    /**
     * Sends the encrypted coordinates to validateRegion and, on the success code, turns the
     * returned address into a MarkInMarkOutRequest for the given action. The coordinates are
     * encrypted from Kotlin's Double text, for example a latitude of 12.5 becomes "12.5" before
     * encryption.
     */
    fun validateAPI(action: String, context: Context, location: Location) {
        LoadingIndicator.show(context)
        val encryptedLat = CrossPlatformCrypt.crossPlatformEncryption("${location.latitude}")
        val encryptedLng = CrossPlatformCrypt.crossPlatformEncryption("${location.longitude}")
        val validateRegionRequest = ValidateRegionRequest(encryptedLat, encryptedLng, true)
        val gson = Gson()
        val json = gson.toJson(validateRegionRequest)
        val obj = JSONObject(json)
        NetworkingHelper.getInstance(context).validateRegion(obj.toString())
            .enqueue(object : Callback<ValidateRegionResponse> {
                // A transport failure only logs and hides the indicator; nothing is reported to
                // any listener.
                override fun onFailure(call: Call<ValidateRegionResponse>, e: Throwable) {
                    logDebug(context, e.toString())
                    LoadingIndicator.hide()
                }

                override fun onResponse(
                    call: Call<ValidateRegionResponse>,
                    response: Response<ValidateRegionResponse>
                ) {
                    LoadingIndicator.hide()
                    if (response.isSuccessful) {
                        // The error code is checked before the when block. The toast shows
                        // Retrofit's response.message(), which is the HTTP status message, not a
                        // message field from the body.
                        if (response.body()?.code == errorCode()) {
                            showToast(response.message(), context)
                        } else {
                            when (response.body()?.code) {
                                successCode() -> {
                                    logDebug(
                                        context,
                                        response.toString()
                                    )
                                    val responseValidate = response.body()!!
                                    var city = responseValidate.response.address.city
                                    // City, state and full address are replaced only when null or
                                    // empty, while country is also replaced when blank. For
                                    // example, a country of "  " becomes "" but a city of "  " is
                                    // kept as it is.
                                    if (city.isNullOrEmpty()) {
                                        city = ""
                                    }
                                    var country = responseValidate.response.address.country
                                    if (country.isNullOrBlank()) {
                                        country = ""
                                    }
                                    var state = responseValidate.response.address.state
                                    if (state.isNullOrEmpty()) {
                                        state = ""
                                    }
                                    var fullAddress =
                                        responseValidate.response.address.fullAddress
                                    if (fullAddress.isNullOrEmpty()) {
                                        fullAddress = ""
                                    }
                                    // Latitude, longitude and full address are encrypted here by
                                    // fresh calls to crossPlatformEncryption, not by reusing
                                    // encryptedLat and encryptedLng. City, country and state go as
                                    // plain text. The literal arguments are passed as they stand,
                                    // and callDoMarkInMarkOut later overwrites empId, xcallid and
                                    // fr_status.
                                    val markInMarkOutRequest = MarkInMarkOutRequest(
                                        action,
                                        city,
                                        country,
                                        "false",
                                        CrossPlatformCrypt.crossPlatformEncryption("${location.latitude}"),
                                        CrossPlatformCrypt.crossPlatformEncryption(fullAddress),
                                        CrossPlatformCrypt.crossPlatformEncryption("${location.longitude}"),
                                        state,
                                        "",
                                        ""
                                    )
                                    // An empty name is passed, so the result dialog receives ""
                                    // for it.
                                    doMarkInMarkOut(
                                        context,
                                        markInMarkOutRequest,
                                        ""
                                    )
                                }

                                // A successful refresh calls validateAPI again from the start,
                                // which re-encrypts the coordinates and shows the indicator again.
                                refreshTokenCode() -> {
                                    callRefreshToken(
                                        context,
                                        object : RefreshTokenStatusListener {
                                            override fun isRefreshTokenSuccessful(isSuccessful: Boolean) {
                                                if (isSuccessful) {
                                                    validateAPI(
                                                        action,
                                                        context,
                                                        location
                                                    )
                                                } else {
                                                    // When the refresh fails, a new user token is
                                                    // fetched. Only a successful fetch leads anywhere:
                                                    // it retries validateAPI, and on failure nothing
                                                    // further runs.
                                                    ValsaNix.requestListener?.onRequested()
                                                    getUserToken(
                                                        context,
                                                        object : TokenStatusListener {
                                                            override fun tokenSuccessful(isSuccessful: Boolean) {
                                                                if (isSuccessful) {
                                                                    validateAPI(
                                                                        action,
                                                                        context,
                                                                        location
                                                                    )
                                                                }
                                                            }
                                                        })
                                                }
                                            }
                                        }
                                    )
                                }

                                // The expired code skips the refresh and fetches a new user token,
                                // retrying validateAPI only if that fetch succeeds.
                                tokenExpiredCode() -> {
                                    ValsaNix.requestListener?.onRequested()
                                    ValsaNix.requestListener?.onRequested()
                                    getUserToken(
                                        context,
                                        object : TokenStatusListener {
                                            override fun tokenSuccessful(isSuccessful: Boolean) {
                                                if (isSuccessful) {
                                                    validateAPI(
                                                        action,
                                                        context,
                                                        location
                                                    )
                                                }
                                            }
                                        })
                                }

                                else -> {

                                }
                            }
                        }
                    }
                }
            })
    }


    /**
     * Resolves the address of a location through the same validateRegion request as validateAPI,
     * with no loading indicator. It reports the result to whereAMIListener as a list of PoiX.
     */
    fun validateAPIAddress(
        context: Context,
        location: Location,
        whereAMIListener: WhereAMIListener
    ) {
        val encryptedLat = CrossPlatformCrypt.crossPlatformEncryption("${location.latitude}")
        val encryptedLng = CrossPlatformCrypt.crossPlatformEncryption("${location.longitude}")
        val validateRegionRequest = ValidateRegionRequest(encryptedLat, encryptedLng, true)
        val gson = Gson()
        val json = gson.toJson(validateRegionRequest)
        val obj = JSONObject(json)
        NetworkingHelper.getInstance(context).validateRegion(obj.toString())
            .enqueue(object : Callback<ValidateRegionResponse> {
                // A transport failure only logs; whereAMIListener is not called.
                override fun onFailure(call: Call<ValidateRegionResponse>, t: Throwable) {
                    logDebug(context, t.toString())
                }

                override fun onResponse(
                    call: Call<ValidateRegionResponse>,
                    response: Response<ValidateRegionResponse>
                ) {
                    if (response.isSuccessful) {
                        // The error code yields an empty list, which sets it apart from a success,
                        // where the list always holds exactly one entry.
                        if (response.body()?.code == errorCode()) {
                            whereAMIListener.onSuccess(arrayListOf())
                        } else {
                            val code = response.body()?.code
                            if (code == successCode()) {
                                logDebug(context, response.toString())
                                val responseValidate = response.body()!!
                                var city = responseValidate.response.address.city
                                if (city.isNullOrEmpty())
                                    city = ""
                                var country = responseValidate.response.address.country
                                if (country.isNullOrBlank())
                                    country = ""
                                var state = responseValidate.response.address.state
                                if (state.isNullOrEmpty())
                                    state = ""
                                var fullAddress = responseValidate.response.address.fullAddress
                                if (fullAddress.isNullOrEmpty())
                                    fullAddress = ""
                                // The coordinates go into PoiX as raw doubles, not encrypted,
                                // while the address parts use the same empty-string defaults as
                                // above. For example, a success with no city and country "  "
                                // gives city "" and country "".
                                val poiX = PoiX(
                                    "",
                                    city,
                                    country,
                                    fullAddress,
                                    location.latitude,
                                    location.longitude,
                                    "",
                                    "",
                                    "",
                                    state,
                                    ""
                                )
                                val arrayList: ArrayList<PoiX> = arrayListOf()
                                arrayList.add(poiX)
                                whereAMIListener.onSuccess(arrayList)
                            } else if (code == refreshTokenCode()) {
                                // A failed refresh falls back to a new user token, and
                                // validateAPIAddress is retried only if that fetch succeeds.
                                // Otherwise the listener is not called.
                                callRefreshToken(
                                    context,
                                    object : RefreshTokenStatusListener {
                                        override fun isRefreshTokenSuccessful(isSuccessful: Boolean) {
                                            if (isSuccessful) {
                                                validateAPIAddress(
                                                    context,
                                                    location,
                                                    whereAMIListener
                                                )
                                            } else {
                                                ValsaNix.requestListener?.onRequested()
                                                getUserToken(
                                                    context,
                                                    object : TokenStatusListener {
                                                        override fun tokenSuccessful(isSuccessful: Boolean) {
                                                            if (isSuccessful) {
                                                                validateAPIAddress(
                                                                    context,
                                                                    location,
                                                                    whereAMIListener
                                                                )
                                                            }
                                                        }
                                                    })
                                            }
                                        }
                                    }
                                )

                            } else if (code == tokenExpiredCode()) {
                                // The expired code fetches a new user token and retries
                                // validateAPIAddress with the same listener only if that fetch
                                // succeeds.
                                ValsaNix.requestListener?.onRequested()
                                ValsaNix.requestListener?.onRequested()
                                getUserToken(
                                    context,
                                    object : TokenStatusListener {
                                        override fun tokenSuccessful(isSuccessful: Boolean) {
                                            if (isSuccessful) {
                                                validateAPIAddress(
                                                    context,
                                                    location,
                                                    whereAMIListener
                                                )
                                            }
                                        }
                                    })
                            }
                        }
                    }
                }
            })
    }

    /**
     * Lists nearby offices by sending the location as a "lat,lng" string together with the radius
     * text as given. Every outcome reaches officeListener, either with the response on the success
     * code or with null.
     */
    fun getOffices(
        radius: String,
        context: Context,
        location: Location,
        officeListener: OfficeListener
    ) {
        // The coordinates use Kotlin's Double text. For example, 12.9 and 77.6 give "12.9,77.6",
        // and a value such as 0.0001 is written as "1.0E-4".
        NetworkingHelper.getInstance(context).getCustomPOI(
            "${location.latitude},${location.longitude}",
            radius
        ).enqueue(object : Callback<CustomPOIResponse> {
            // A transport failure reports null, the same value the listener gets for any
            // non-success code.
            override fun onFailure(call: Call<CustomPOIResponse>, t: Throwable) {
                officeListener.officeList(null)
            }

            override fun onResponse(
                call: Call<CustomPOIResponse>,
                response: Response<CustomPOIResponse>
            ) {
                if (response.isSuccessful) {
                    val code = response.body()?.code
                    when (code) {
                        successCode() -> {
                            // The response is passed whole; it is not unpacked into a list here.
                            response.body()?.let { officeListener.officeList(it) }
                        }

                        // A successful refresh repeats getOffices with the same arguments; a
                        // failed refresh reports null without trying a new user token, unlike the
                        // mark and region paths.
                        refreshTokenCode() -> {
                            callRefreshToken(context, object : RefreshTokenStatusListener {
                                override fun isRefreshTokenSuccessful(isSuccessful: Boolean) {
                                    if (isSuccessful) {
                                        getOffices(radius, context, location, officeListener)
                                    } else {
                                        officeListener.officeList(null)
                                    }
                                }
                            })
                        }

                        // The request listener is notified before the new user token is fetched; a
                        // failed fetch reports null.
                        tokenExpiredCode() -> {
                            ValsaNix.requestListener?.onRequested()
                            getUserToken(
                                context,
                                object : TokenStatusListener {
                                    override fun tokenSuccessful(isSuccessful: Boolean) {
                                        if (isSuccessful) {
                                            getOffices(radius, context, location, officeListener)
                                        } else {
                                            officeListener.officeList(null)
                                        }
                                    }
                                })
                        }

                        else -> {
                            // Any other code reaches here, including null when the body is
                            // missing, and null is reported to the listener.
                            if (response.body()?.code != successCode()) {
                                officeListener.officeList(null)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Fetches the child offices of poiId and reports the whole response, or null, to
     * subOfficeListener. Its token handling matches getOffices.
     */
    fun getChildOffices(
        context: Context,
        poiId: String,
        subOfficeListener: SubOfficesListener
    ) {
        NetworkingHelper.getInstance(context).getSubOffices(
            poiId
        ).enqueue(object : Callback<ChildOfficesResponse> {
            // A transport failure reports null to the listener.
            override fun onFailure(call: Call<ChildOfficesResponse>, t: Throwable) {
                subOfficeListener.poiDetails(null)
            }

            override fun onResponse(
                call: Call<ChildOfficesResponse>,
                response: Response<ChildOfficesResponse>
            ) {
                if (response.isSuccessful) {
                    val code = response.body()?.code
                    when (code) {
                        successCode() -> {
                            response.body()?.let { subOfficeListener.poiDetails(it) }
                        }

                        // A successful refresh repeats the call with the same poiId; a failed
                        // refresh reports null without trying a new user token.
                        refreshTokenCode() -> {
                            callRefreshToken(
                                context,
                                object : RefreshTokenStatusListener {
                                    override fun isRefreshTokenSuccessful(isSuccessful: Boolean) {
                                        if (isSuccessful)
                                            getChildOffices(context, poiId, subOfficeListener)
                                        else
                                            subOfficeListener.poiDetails(null)
                                    }
                                }
                            )
                        }

                        // The request listener is notified first, then a new user token is
                        // fetched; the call is retried only on success, otherwise null is
                        // reported.
                        tokenExpiredCode() -> {
                            ValsaNix.requestListener?.onRequested()
                            getUserToken(
                                context,
                                object : TokenStatusListener {
                                    override fun tokenSuccessful(isSuccessful: Boolean) {
                                        if (isSuccessful)
                                            getChildOffices(context, poiId, subOfficeListener)
                                        else
                                            subOfficeListener.poiDetails(null)
                                    }
                                }
                            )
                        }

                        else -> {
                            // Unknown codes, and a missing body whose code is null, report null to
                            // the listener.
                            if (response.body()?.code != successCode())
                                subOfficeListener.poiDetails(null)
                        }
                    }
                }
            }
        })
    }
}
