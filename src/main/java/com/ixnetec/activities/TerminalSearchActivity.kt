/*
 * Looks up one employee by ID or mobile number and shows that person's profile and today's
 * punch-in and punch-out times, with a popup offering three follow-up actions. On resume the
 * screen requests a session token if SessionState holds none. A search either gets that token
 * first and then searches, or searches at once. A reply with the success code passes its
 * "response" object to setUserProfile, which saves it in jsonObject for the popup and fills the
 * card. Refresh and expiry codes renew the token and repeat the search, while failing to get a
 * token in this class closes the screen.
 */
package com.ixnetec.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.ixnetec.R
import de.hdodenhof.circleimageview.CircleImageView
import app.fennovio.LoadingIndicator
import app.fennovio.FennoVio
import app.session.SessionState
import java.text.SimpleDateFormat
import java.util.Calendar
import listeners.TerminalSearchPopUpListener
import listeners.TokenStatusListener
import valsanix.ValsaNix
import networking.APIHelper
import networking.NetworkingHelper
import networking.pojo.GetTokenRequest
import networking.pojo.GetTokenRequestX
import networking.pojo.GetTokenResponse
import networking.pojo.RefreshTokenStatusListener
import networking.pojo.RegisterFRResponse
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import utils.CrossPlatformCrypt
import utils.DeviceInfoHelper
import common.GeoDefaults
import attendance.OfficeLocator

class TerminalSearchActivity : AppCompatActivity() {
    lateinit var ivClose: ImageView
    lateinit var ivProfile: CircleImageView
    lateinit var tvName: TextView
    lateinit var tvID: TextView
    lateinit var tvMobile: TextView
    lateinit var tvDate: TextView
    lateinit var tvMarkIn: TextView
    lateinit var tvMarkOut: TextView
    lateinit var tvNoAction: TextView
    lateinit var edtSearch: EditText
    lateinit var rgParent: RadioGroup
    lateinit var rbID: RadioButton
    lateinit var rbMobileNumber: RadioButton
    lateinit var cvParent: CardView
    lateinit var ivSearchMSg: ImageView
    lateinit var tvSearch: TextView


    /**
     * Holds the last search response. It is assigned in setUserProfile before cvParent becomes
     * visible, so the card's click handler only reads it after a search has succeeded.
     */
    lateinit var  jsonObject: JSONObject

    /**
     * True when the mobile-number radio is checked. fetchEmployeeDetails then sends the encrypted
     * text as mobileNo with an empty empId, and the reverse when false.
     */
    var isMobileSelected = false
    /**
     * Last radio id seen, starting at rbID. The check-change listener compares against it so that
     * results are cleared only when the choice actually changes.
     */
    var defaultRadioSelected = R.id.rbID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar colour is set only on Lollipop and above. The flag lets the window draw
        // the bar background so that the colour takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.color_app_sdk)
        }
        setContentView(R.layout.activity_terminal_search)
        // Must follow setContentView, because initViews looks up every view by id and then
        // attaches listeners to them.
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Clears the employee id that the popup stored, so returning from the map or registration
        // flow starts with no tag set.
        SessionState.tag = ""
        // A token already kept in SessionState is reused. Only a missing one triggers a new
        // request, and that request closes the screen if it fails.
        if (SessionState.token == null) setupUserToken()
    }

    private fun setupUserToken() {
        // Without GPS no token is requested and a dialog is shown instead. A later resume with GPS
        // on tries again, because the token is still null.
        if (OfficeLocator.isGpsEnabled(applicationContext))
        {   getUserToken(false)
            // Shown after the request is enqueued. Retrofit delivers the callback on the main
            // thread, so the hide in onResponse cannot run before this show.
            LoadingIndicator.show(this)
        }
        else
        {
            FennoVio.showGpsDialog(this)
        }
    }

    private fun clickListeners() {
        cvParent.setOnClickListener {
            FennoVio.showTerminalSearchPopup(this, jsonObject, object :
                TerminalSearchPopUpListener {
                override fun buttonClick(option: Int) {
                    // Every popup choice acts on the first entry of teamViewResponseVO. Its empId
                    // is stored as the tag before the chosen option runs.
                    SessionState.tag =
                        (jsonObject.getJSONArray("teamViewResponseVO")
                            .get(0) as JSONObject).getString("empId")
                    when (option) {
                        1 -> {
                            // Options 1 and 2 differ only in the last argument passed to
                            // openMHere, and both then open MapActivity.
                            ValsaNix.openMHere(
                                ValsaNix.environment,
                                ValsaNix.appId,
                                ValsaNix.token,
                                "1"
                            )
                            val intent = Intent(
                                applicationContext,
                                MapActivity::class.java
                            )
                            startActivity(intent)
                        }
                        2 -> {
                            ValsaNix.openMHere(
                                ValsaNix.environment,
                                ValsaNix.appId,ValsaNix.token,
                                "2"
                            )
                            val intent = Intent(
                                applicationContext,
                                MapActivity::class.java
                            )
                            startActivity(intent)
                        }
                        3 -> {
                            // Option 3 starts registration with true as the fifth argument. Any
                            // other option value does nothing beyond setting the tag.
                            ValsaNix.doRegisterFR(this@TerminalSearchActivity,
                                ValsaNix.appId,
                                ValsaNix.environment,
                                ValsaNix.token,
                                true,
                                object : RegisterFRResponse {
                                    override fun onFrResponse(
                                        status: Boolean,
                                        response: String
                                    ) {
                                        // The registration result is not used on this screen
                                    }
                                })
                        }
                    }
                }
            })
        }

        ivClose.setOnClickListener {
            finish()
        }

        // Only the IME done action is handled and consumed. Other editor actions return false, so
        // their default handling still runs.
        edtSearch.setOnEditorActionListener { v, id, event ->
            var handled = false
            if (id == EditorInfo.IME_ACTION_DONE) {
                // Blank or whitespace-only input gets a toast and sends no request.
                if (edtSearch.text.trim().isEmpty()) {
                    OfficeLocator.showToast(
                        "Search field can not be empty",
                        applicationContext
                    )
                }
                else
                {
                    // The token callback hides the loader as soon as the token arrives, so a
                    // search that first needed a token runs its request without the loader shown.
                    LoadingIndicator.show(this)
                    if (SessionState.token == null) {
                        // With no token yet, getUserToken(true) stores the token and then calls
                        // fetchEmployeeDetails itself.
                        getUserToken(true)
                    } else {
                        fetchEmployeeDetails()
                    }
                    OfficeLocator.hideKeyboard(applicationContext, edtSearch)
                }
                handled = true
            }
            handled
        }

        // Switching between ID and mobile number hides the result header and card, shows the hint
        // image and empties the field, so an old result never sits beside the other search mode.
        rgParent.setOnCheckedChangeListener { _, checkedId ->
            if (defaultRadioSelected != checkedId) {
                tvSearch.visibility = View.GONE
                cvParent.visibility = View.GONE
                ivSearchMSg.visibility = View.VISIBLE
                edtSearch.setText(null)
                defaultRadioSelected = checkedId
            }
            // Only the two known radio ids change the mode; any other id leaves isMobileSelected
            // as it was.
            if (checkedId == R.id.rbMobileNumber) {
                isMobileSelected = true
            } else if (checkedId == R.id.rbID) {
                isMobileSelected = false
            }
        }
    }

    /**
     * Fills the result card from the first element of teamViewResponseVO. If that key is absent,
     * only the hint image is hidden, but jsonObject is still replaced.
     */
    private fun setUserProfile(tempProfileData: JSONObject) {
        ivSearchMSg.visibility = View.GONE

        jsonObject = tempProfileData

        if (tempProfileData.has("teamViewResponseVO")){
            val profileData =
                tempProfileData.getJSONArray("teamViewResponseVO").get(0)
        tvSearch.visibility = View.VISIBLE
        tvSearch.text = "Search Result For '${edtSearch.text}'"
        cvParent.visibility = View.VISIBLE

        if ((profileData as JSONObject).has("name"))
            tvName.text = (profileData).getString("name")

        if ( profileData.has("empId"))
            // The trailing space separates the ID from the mobile text, which starts with a bar.
            tvID.text = profileData.getString("empId") + " "

        if ( profileData.has("mobileNumber"))
            tvMobile.text =
                "|  " + profileData.getString("mobileNumber")

        // When employeeImageUrl is missing, an empty string is passed to Glide. The default
        // thumbnail serves as both the placeholder and the error image.
        Glide
            .with(this)
            .load(
                if (profileData.has(
                        "employeeImageUrl"
                    )
                ) profileData.getString(
                    "employeeImageUrl"
                ) else ""
            )
            .placeholder(R.drawable.img_default_thumbnail)
            .error(R.drawable.img_default_thumbnail)
            .into(ivProfile)

        val calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")

        // The date shown is the device's current date in day/month/year order, not a value from
        // the response.
        tvDate.text = simpleDateFormat.format(calendar.time)
        // No-action is shown when either punch key is missing or both times are zero. Otherwise
        // each non-zero time is shown and a zero one is hidden.
        if (
            (profileData).has(
                "punchInTime"
            )
        )
        {
            if ((profileData).has(
                    "punchOutTime"
                )
            ) {
                if (
                    (profileData).getString(
                        "punchInTime"
                    ).toInt() == 0 && (profileData).getString(
                        "punchOutTime"
                    ).toInt() == 0
                ) {
                    tvMarkOut.visibility = View.GONE
                    tvMarkIn.visibility = View.GONE
                    tvNoAction.visibility = View.VISIBLE
                } else {
                    tvNoAction.visibility = View.GONE
                    // Punch times come as HHmmss numbers; hours and minutes are shown
                    if ((profileData).getString(
                            "punchInTime"
                        ).toInt() == 0
                    )
                        tvMarkIn.visibility = View.GONE
                    else {
                        tvMarkIn.visibility = View.VISIBLE
                        val punchIn =
                            Integer.valueOf(
                                (profileData).getString(
                                    "punchInTime"
                                )
                            )
                        // For example, 93045 gives 93045 / 10000 = 9 and (93045 / 100) % 100 = 930
                        // % 100 = 30, shown as "9 : 30". Seconds are dropped and minutes are not
                        // zero-padded, so 90500 shows "9 : 5".
                        tvMarkIn.text =
                            "${punchIn / 10000} : ${(punchIn / 100) % 100}"
                    }
                    if ((profileData).getString(
                            "punchOutTime"
                        ).toInt() == 0
                    )
                        tvMarkOut.visibility = View.GONE
                    else {
                        tvMarkOut.visibility = View.VISIBLE
                        val punchOut =
                            Integer.valueOf(
                                (profileData).getString(
                                    "punchOutTime"
                                )
                            )
                        // Uses the same hour and minute split as punch-in, so 181500 gives 18 and
                        // 1815 % 100 = 15, shown as "18 : 15".
                        tvMarkOut.text =
                            "${punchOut / 10000} : ${(punchOut / 100) % 100}"
                    }
                }
            } else {
                tvMarkOut.visibility = View.GONE
                tvMarkIn.visibility = View.GONE
                tvNoAction.visibility = View.VISIBLE
            }
        } else {
            tvMarkOut.visibility = View.GONE
            tvMarkIn.visibility = View.GONE
            tvNoAction.visibility = View.VISIBLE
        }
        }

    }

    /**
     * Sends one search built from the field text and the radio mode. The reply goes to
     * setUserProfile, to an error display, or to a token renewal that repeats this call.
     */
    private fun fetchEmployeeDetails() {
        val requestJson = JSONObject()
        val terminalSearchRequestJson = JSONObject()
        try {
            // Exactly one of the two fields carries the encrypted text, and the other is sent as
            // an empty string.
            if (isMobileSelected) {
                terminalSearchRequestJson.put(
                    "mobileNo",
                    CrossPlatformCrypt.encrypt(edtSearch.text.toString())
                )
                terminalSearchRequestJson.put("empId", "")
            } else {
                terminalSearchRequestJson.put(
                    "empId",
                    CrossPlatformCrypt.encrypt(edtSearch.text.toString())
                )
                terminalSearchRequestJson.put("mobileNo", "")
            }
            // The pair is nested under TerminalSearchRequest in the body that is sent.
            requestJson.put("TerminalSearchRequest", terminalSearchRequestJson)
        } catch (e: JSONException) {
            // A JSONException is only printed; the request below is still sent with whatever was
            // built so far.
            e.printStackTrace()
        }


        NetworkingHelper.getInstance(this)
            .getEmployBySearch(requestJson.toString()).enqueue(object :
                Callback <String> {
                override fun onResponse(
                    call: Call<String>,
                    response: Response<String>
                ) {

                    // Every response hides the loader first, whatever its HTTP status or code.
                    LoadingIndicator.hide()
                    OfficeLocator.logDebug(
                        applicationContext,
                        "${response.body()}"
                    )
                    // A non-2xx response only hides the loader and logs the body, and nothing is
                    // shown to the user.
                    if (response.isSuccessful) {
                        val profile = JSONObject(response.body())
                        // A parsed body without a code field changes nothing on screen.
                        if (profile.has("code")) {
                            if ((profile.getString("code")).equals(
                                    GeoDefaults.successCode()
                                )
                            ) {
                                setUserProfile(profile.getJSONObject("response"))
                            } else {
                                // Any other code clears the previous result and shows
                                // the server's description.
                                ivSearchMSg.visibility = View.VISIBLE
                                tvSearch.visibility = View.GONE
                                cvParent.visibility = View.GONE

                                OfficeLocator.showToast(
                                    profile.getString("description"),
                                    applicationContext
                                )
                            }
                            // This check runs after the branch above and independently of it. A
                            // refresh or expiry code therefore first clears the result and shows
                            // its description, then renews the token.
                            if ((profile.getString("code"))
                                == GeoDefaults.refreshTokenCode()
                            )
                            {
                                // After a successful refresh, the search is repeated with the
                                // field's current text and mode. A failed refresh ends here with
                                // the result still cleared.
                                APIHelper.callRefreshToken(this@TerminalSearchActivity,
                                    object : RefreshTokenStatusListener {
                                        override fun isRefreshTokenSuccessful(isRefresh: Boolean) {
                                            if (isRefresh)
                                                fetchEmployeeDetails()
                                        }
                                    })
                            }
                            else if ((profile.getString("code"))
                                == GeoDefaults.tokenExpiredCode()
                            )
                            {
                                // The listener is optional; with none set, only the token request
                                // below follows.
                                ValsaNix.requestListener?.onRequested()
                                // This token call goes through APIHelper rather than this class's
                                // getUserToken, and it repeats the search only when it reports
                                // success.
                                APIHelper.getUserToken(this@TerminalSearchActivity,
                                    object : TokenStatusListener {
                                        override fun tokenSuccessful(isToken: Boolean) {
                                            if (isToken)
                                                fetchEmployeeDetails()
                                        }
                                    })
                            }

                        }
                    }
            }

            // A transport failure only logs and hides the loader. No message is shown, and the
            // previous result stays on screen.
            override fun onFailure(
                call: Call<String>,
                t: Throwable
            ) {
                OfficeLocator.logDebug(applicationContext, "$t")
                LoadingIndicator.hide()
            }
        }
            )


    }

    /**
     * Binds every view and hides the result header and card until a search succeeds. Listeners are
     * attached last, because their handlers read these lateinit views.
     */
    private fun initViews()
    {
        // Sets the shared SessionState.isActive flag to false each time the screen is created.
        SessionState.isActive = false
        edtSearch = findViewById(R.id.edtSearch)
        tvSearch = findViewById(R.id.tvSearch)
        cvParent = findViewById(R.id.cvParent)

        rbID = findViewById(R.id.rbID)
        rbMobileNumber = findViewById(R.id.rbMobileNumber)

        ivClose = findViewById(R.id.ivClose)
        ivProfile = findViewById(R.id.ivProfile)
        tvName = findViewById(R.id.tvName)
        tvID = findViewById(R.id.tvID)
        tvMobile = findViewById(R.id.tvMobile)
        tvDate = findViewById(R.id.tvDate)
        tvMarkIn = findViewById(R.id.tvMarkIn)
        tvMarkOut = findViewById(R.id.tvMarkOut)
        tvNoAction = findViewById(R.id.tvNoAction)
        ivSearchMSg = findViewById(R.id.ivSearchMSg)
        rgParent = findViewById(R.id.rgParent)

        tvSearch.visibility = View.GONE
        cvParent.visibility = View.GONE
        clickListeners()
    }

    /**
     * Requests a session token for this device. On success it is stored in SessionState.token and,
     * when isFetchUserProfile is true, the search is run. Every failure path closes the screen.
     */
    private fun getUserToken(isFetchUserProfile: Boolean) {
        val getTokenRequest =
            GetTokenRequest(
                GetTokenRequestX(
                    "123",
                    "A",
                    DeviceInfoHelper.deviceId(), ValsaNix.token
                )
            )

        // The request object is turned into JSON with Gson, parsed into a JSONObject and turned
        // back into a string for the body.
        NetworkingHelper.getInstance(applicationContext)
            .getUserToken(
                JSONObject(
                    Gson().toJson(getTokenRequest)
                ).toString()
            )
            .enqueue(object :
                Callback<GetTokenResponse> {
                override fun onResponse(
                    call: Call<GetTokenResponse>,
                    response: Response<GetTokenResponse>
                ) {
                    LoadingIndicator.hide()
                    if (response.isSuccessful) {
                        // The success code is compared as a string.
                        if (response.body()?.code ==
                            GeoDefaults.successCode()
                        ) {
                            // A flag that is explicitly false denies terminal access, so the
                            // screen closes and no token is stored. A missing flag is treated as
                            // allowed.
                            if (response.body()?.loginFlow?.terminalAttendanceFlag != null) {
                                if (!response.body()?.loginFlow?.terminalAttendanceFlag!!) {
                                    OfficeLocator.showToast(
                                        getString(R.string.no_access_terminal),
                                        this@TerminalSearchActivity
                                    )
                                    finish()
                                    return
                                }
                            }
                            // The whole response body is kept as the session token object, which
                            // onResume and the search handler test for null.
                            if (response.body() != null
                            ) SessionState.token = response.body()
                            if (isFetchUserProfile) fetchEmployeeDetails()
                        } else {
                            // A non-success code with no message closes the screen without a
                            // toast.
                            if (response.body()?.message != null
                            )
                                OfficeLocator.showToast(
                                    response.body()?.message
                                        .toString(),
                                    applicationContext
                                )
                            finish()
                        }
                    } else {
                        // An HTTP error status and a transport failure end the same way: a
                        // session-failure toast, then finish.
                        OfficeLocator.showToast(
                            getString(R.string.failsession),
                            applicationContext
                        )
                        finish()
                    }
                }

                override fun onFailure(
                    call: Call<GetTokenResponse>,
                    t: Throwable
                ) {
                    LoadingIndicator.hide()
                    OfficeLocator.logDebug(applicationContext, "$t")
                    OfficeLocator.showToast(
                        getString(R.string.failsession),
                        applicationContext
                    )
                    finish()
                }
            })
    }

}
