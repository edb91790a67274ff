/*
 * Hosts the Flutter UI and bridges its method channels to native code. configureFlutterEngine
 * registers an analytics channel and a main channel whose handler dispatches on the method name.
 * That handler stores session values (cookie, env, app id and more) in lateinit fields and in
 * SharedPreferencesManager, then calls ValsaNix for offices, location lookup and face
 * registration, or fetches the attendance planner. Tapped notifications arrive with a
 * "mHereNotifBundle" extra. onNewIntent and onResume read its action and, for "1" or "2", run
 * MyMethodChannel and send the result back to Dart as "updateAttendance".
 */
package com.vallelia.peoplefirst

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.annotation.NonNull
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.clevertap.android.sdk.CleverTapAPI
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.vallelia.peoplefirst.mhere.MyMethodChannel
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.launch
import listeners.OfficeListener
import listeners.RequestListener
import listeners.WhereAMIListener
import valsanix.ValsaNix
import networking.pojo.CustomPOIResponse
import networking.pojo.PoiX
import networking.pojo.RegisterFRResponse
import unnamed.AttendancePlannerFetcher

private const val TAG = "tag"

class MainActivity : FlutterFragmentActivity() {

    companion object {
        /**
         * Request code that requestPermission sends and requestPermissionResult checks for.
         * getLocation and onRequestPermissionsResult use their own code, 1000.
         */
        private const val PERMISSION_REQUEST_ACCESS_LOCATION = 100
    }

    /**
     * Each channel name must match the string the Dart side uses for the same channel, or calls
     * never reach these handlers.
     */
    private val CHANNEL = "com.peoplefirst/mychannel"
    private val ANALYTICS_CHANNEL = "com.vallelia.peoplefirst/analytics"
    private val MHERE_CHANNEL = "com.vallelia.jiopeoplefirst/method_mhere"
    private val LOCATION_PERMISSION_CODE = 1
    private lateinit var fusedLocationClient: FusedLocationProviderClient;
    private var locationRequest: LocationRequest? = null
    private var location: Location? = null
    private lateinit var locationManager: LocationManager
    private var locationCallback: LocationCallback? = null

    /**
     * These are set from channel arguments. Reading one before the call that sets it has run
     * throws UninitializedPropertyAccessException; fetchOffices, for example, needs env, appId and
     * pfCookie to be set first.
     */
    private lateinit var pfCookie: String
    private lateinit var env: String
    private lateinit var appId: String
    private lateinit var pfAllCookies: String
    private lateinit var pfEnv: String
    private lateinit var pfBU: String
    private lateinit var action: String
    private var reRegister: Boolean = false

    /**
     * Holds the last planner fetched by the "fetchAttendancePlanner" call; it stays null if that
     * fetch returned nothing.
     */
    var attPlanner : AttendancePlannerModel? = null


    /**
     * Provider states are read once in configureFlutterEngine and not refreshed later.
     */
    var hasGps = false;
    var hasNetwork = false

    /**
     * The Flutter call gets its reply only when OfficeListener fires, as the Gson JSON text of the
     * response. A null response is serialised as the text null.
     */
    private fun fetchOffices(result: MethodChannel.Result) {
        Log.d("tag", "MainActivity fetchOffices()")
        ValsaNix.getOfficesDetails(
            this,
            env,
            appId,
            pfCookie,
            "6000",
            object : OfficeListener {
                override fun officeList(response: CustomPOIResponse?) {
                    Log.d("tag", "MainActivity OfficeListener()")
                    Log.d("tag", response.toString())
                    Log.d("tag", Gson().toJson(response))
                    result.success(Gson().toJson(response))
                }
            })
    }


    /**
     * Dart passes the session values as a positional list [jwt, accountId, buid] for "initialise"
     * and "renewSession", and [eventName, dataMap] for "sendCustomEvent".
     */
    private fun setAnalyticsChannel(flutterEngine: FlutterEngine) {

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, ANALYTICS_CHANNEL)
            .setMethodCallHandler { call, result ->
                if (call.method == "initialise") {

                    val arguments = call.arguments
                    if(arguments != null){
                        // Only a null argument gets the "400" error. A list with fewer than three
                        // items throws on the index instead, and a non-list throws on the cast.
                        val values = arguments as List<String>
                        val jwt = values[0]
                        val accId = values[1]
                        val buid = values[2]
                        Analytics.initialise(applicationContext, jwt, accId, buid , "YOUR_ANALYTICS_APP_ID")

                        result.success(true)
                    }
                    else{
                        result.error("400", "invalid arguments", null)
                    }


                } else if (call.method == "renewSession") {
                    val arguments = call.arguments
                    if(arguments != null){
                        val values = arguments as List<String>
                        val jwt = values[0]
                        val accId = values[1]
                        val buid = values[2]
                        Analytics.renewSession(jwt, accId, buid)

                        result.success(true)
                    }
                    else{
                        result.error("400", "invalid arguments", null)
                    }

                }
                else if (call.method == "sendCustomEvent") {

                    val arguments = call.arguments
                    if(arguments != null){
                        // values[1] must be a map with string keys and values. The entries are
                        // copied into a HashMap, the type handed to Analytics.sendCustomEvent.
                        val values = arguments as List<Any>
                        val eventName : String= values[0] as String
                        val eventData = values[1] as Map<String, String>
                        val eventDataMap=HashMap<String,String>()
                        eventDataMap.putAll(eventData)
                        Analytics.sendCustomEvent(eventName = eventName, eventDataMap)

                        result.success(true)
                    }
                    else{
                        result.error("400", "invalid arguments", null)
                    }

                }
                else if (call.method == "sendEndEvent") {

                    Analytics.sendEndEvent()
                    result.success(true)

                }

                else {
                    // Any other method name reports notImplemented, so Dart sees a
                    // MissingPluginException.
                    result.notImplemented()
                }

            }
    }
    /**
     * The system sends the user's answer to onRequestPermissionsResult with request code 100.
     */
    private fun requestPermission(){
        ActivityCompat.requestPermissions(
            this,
            arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION),
            PERMISSION_REQUEST_ACCESS_LOCATION
        )
    }

    /**
     * Both coarse and fine permission are needed here, while the inner check in getCurrentLocation
     * accepts either one.
     */
    private fun checkPermsision(): Boolean{
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            return true
        }else{
            return false
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }


    @SuppressLint("SuspiciousIndentation")
    private fun getCurrentLocation(){
        // Order of checks: permission first, then whether any provider is on. With providers off,
        // the location settings screen opens instead of a fix being read.
        if(checkPermsision()) {
            if (isLocationEnabled()) {
                if(ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermission()

                return
                }
                // The fix is only reported by a toast and is not stored. Reading task.result on a
                // failed task throws.
                fusedLocationClient.lastLocation.addOnCompleteListener(this){ task ->
                    val location = task.result
                    if(location == null){
                        Log.d("tag", "errrrrrrooooorrrrrr")
                        Toast.makeText(applicationContext, "Null Recevied ", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(applicationContext, "Get Success", Toast.LENGTH_SHORT).show();
                    }
                }

            } else{
                Toast.makeText(applicationContext, "Location Chalu kar bhai ", Toast.LENGTH_SHORT).show();
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }else{
            requestPermission()
        }

    }

    override fun configureFlutterEngine(@NonNull flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Must run before any handler below calls SharedPreferencesManager.writeData, which would
        // otherwise throw on its uninitialised lateinit field.
        SharedPreferencesManager.init(this)


        setAnalyticsChannel(flutterEngine)

        // The main channel handler dispatches on call.method. Each branch replies through result,
        // except where noted.
        val channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
        channel.setMethodCallHandler { call, result ->
            Log.d("tag", "setMethodCallHandler " + call.method)
            if(call.method == "openMHere") {
                openMhereApplication(result);
            }

            else if (call.method == "openMHereV2") {
                Log.d("tag", "openMHereV2 Method")
                // Each !! throws NullPointerException if Dart leaves out that argument, before any
                // later line in the branch runs.
                pfCookie = call.argument<String>("pfCookie")!!
                env = call.argument<String>("env")!!
                action = call.argument<String>("action")!!
                appId = call.argument<String>("appId")!!
                // The reply comes from MyMethodChannel's callback string. If anything in the block
                // throws, the Flutter call still gets a reply, an empty string.
                MyMethodChannel().openMHereChannel(action, this) {
                    try{
                        Log.d("tag", "onAttendanceMark - markInMarkOutResponse")
                        Log.d("tag",it)
                        result.success(it)
                    }catch (e: Exception){
                        result.success("")
                    }
                }
            }

            else if (call.method == "mHereGetOffices") {
                pfCookie = call.argument<String>("pfCookie")!!
                pfAllCookies = call.argument<String>("allCookies")!!
                env = call.argument<String>("env")!!
                pfEnv = call.argument<String>("pfEnv")!!
                appId = call.argument<String>("appId")!!
                pfBU = call.argument<String>("bu")!!


                // The values are saved as well as kept in fields, so NotificationService can later
                // read pfCookie, env and appId even when this activity is not running.
                SharedPreferencesManager.writeData("pfCookie",pfCookie)
                SharedPreferencesManager.writeData("pfAllCookies",pfAllCookies)
                SharedPreferencesManager.writeData("env",env)
                SharedPreferencesManager.writeData("pfEnv",pfEnv)
                SharedPreferencesManager.writeData("pfBU",pfBU)
                SharedPreferencesManager.writeData("appId",appId)

                Log.d("tag", "MainActivity configureFlutterEngine : Cookie <redacted>")
                Log.d("tag", "MainActivity configureFlutterEngine : env " + env)
                // Runs only after the fields above are set, since fetchOffices reads env, appId
                // and pfCookie.
                fetchOffices(result)

            }

            else if (call.method == "mHereWhereAmI") {
                pfCookie = call.argument<String>("pfCookie")!!
                env = call.argument<String>("env")!!
                appId = call.argument<String>("appId")!!


                Log.d("tag", "MainActivity configureFlutterEngine : Cookie <redacted>")
                Log.d("tag", "MainActivity configureFlutterEngine : env " + env)

                /** Call this method to fetch the whereami details of the employee*/
                ValsaNix.whereAMI(this, appId,env , pfCookie, object: WhereAMIListener{
                    // The office list is only logged; nothing is sent back to Dart from this
                    // branch.
                    override fun onSuccess(officeList: List<PoiX>) {
                        Log.d("tag", "where Am I, officeList: $officeList")
                    }
                })
            }

            else if (call.method == "registerFR") {
                pfCookie = call.argument<String>("pfCookie")!!
                env = call.argument<String>("env")!!
                appId = call.argument<String>("appId")!!
                reRegister = call.argument<Boolean>("reRegister")!!
                // The listener reads the pfCookie field when onRequested fires, so a later call
                // that changes pfCookie also changes the cookie used for the token.
                ValsaNix.init(object: RequestListener {
                    override fun onRequested() {
                        ValsaNix.getToken(pfCookie)
                    }
                })
                /** Call this method to register face using mHERE SDK*/
                ValsaNix.doRegisterFR(this, appId,env ,pfCookie, reRegister, object: RegisterFRResponse{
                    // Dart receives only the Boolean; the reply string is dropped.
                    override fun onFrResponse(response: Boolean, reply: String) {
                        result.success(response)
                    }
                })
            }

            else if(call.method == "testMethodChannel") {
                // The action is empty, so tapping this notification opens the activity, but
                // onResume and onNewIntent skip the attendance step, which needs "1" or "2".
                val notificationService = NotificationService(this@MainActivity)
                notificationService.showNotification("PeopleFirst", "Time to see a notification","")
            }
            else if (call.method =="fetchAttendancePlanner") {
                // lifecycleScope cancels the fetch if the activity is destroyed before it
                // completes. A null planner skips the punch check.
                lifecycleScope.launch {
                    attPlanner = AttendancePlannerFetcher().fetch()
                    Log.d("tag", "configureFlutterEngine: After fetchAttendancePlanner")
                    attPlanner?.let {
                        AttendanceManager.checkPunchStatus(it, applicationContext)
                    }
                }

            }
            else if (call.method == "setOfficeLocation"){
                // !! throws if Dart omits "officeLocation". The value is stored under the
                // preference key "empLocation".
                val empLocation = call.argument<String>("officeLocation")!!
                setOfficeLocation(empLocation)
            }
            else {
                result.notImplemented()
            }
        }

        // Called on every engine setup. Creating a channel whose id already exists does not add a
        // second channel.
        createNotificationChannel(this)

        // Only a snapshot of which providers are on at setup time.
        locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        hasGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        hasNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        val gpsLocationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
            }
        }

        val networkLocationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
            }
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) !=
            PackageManager.PERMISSION_GRANTED) {

        }
    }

    private fun createNotificationChannel(context: Context) {
        // Notification channels exist only from Android 8.0 (API 26); on older versions
        // notifications need none.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return
        }

      // The id must equal NotificationService.MHERE_CHANNEL_ID. On Android 8.0 and later, a
      // notification posted to a channel that was never created is not shown.
      val channel =  NotificationChannel(
            /* id = */ "mhere_channel",
            /* name = */ "High Importance Notifications",
            /* importance = */ NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.description = "Used for mHere notifications"
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Returns true if either GPS or network is on; a device with only network location counts as
     * enabled.
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getCurrentLocation, getLocation and onRequestPermissionsResult all use this client, so
        // it must be set before any of them runs.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        Log.d("tag", "onCreate: MainActivity")
    }

    private fun getLocation(){
        // The permission request uses code 1000, which onRequestPermissionsResult handles.
        if (ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                1000
            )
        }
        else{
            fusedLocationClient.lastLocation.addOnSuccessListener(this) { location: Location? ->
                if(location == null){
                    // Precondition: locationRequest and locationCallback must be set before a null
                    // last fix arrives, since both are force-unwrapped here.
                    fusedLocationClient.requestLocationUpdates(
                        locationRequest!!,
                        locationCallback!!,
                        null
                    )
                }
            }

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only code 1000 is handled here. grantResults[0] matches the first permission asked for,
        // which is fine location in getLocation.
        if (requestCode == 1000) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Re-checking permission right before the location call keeps the permission lint
                // check satisfied. If neither permission is held, the method returns without
                // reading a fix.
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                // Permission granted, you can now access the location
                fusedLocationClient.lastLocation.addOnSuccessListener(this) { location: Location? ->
                    if(location == null){
                        fusedLocationClient.requestLocationUpdates(
                            locationRequest!!,
                            locationCallback!!,
                            null
                        )
                    }
                }
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override  fun onDestroy() {
        super.onDestroy()
        Log.d("tag", "onDestroy: MainActivity")
    }

    override  fun onPause() {
        super.onPause()
        Log.d("tag", "onPause: MainActivity")
    }

    override fun onResume() {
        Log.d("tag", "onResume: MainActivity")
        // getExtras returns a copy, so extras still holds the bundle after the removal below,
        // while extras2 no longer has it.
        val extras = intent.extras
        // Removing the bundle from the activity's own intent keeps a later resume with the same
        // intent from running the action again.
        intent.removeExtra("mHereNotifBundle")
        val extras2 = intent.extras
        if (extras != null) {
            val base = extras.getBundle("mHereNotifBundle")
            val base2 = extras2?.getBundle("mHereNotifBundle")
            if (base != null) {
                val attendanceMarkAction = base.getString("action")
                val attendanceMarkAction2 = base2?.getString("action")
                Log.d("tag","onResume: attendanceMarkAction : $attendanceMarkAction")
                Log.d("tag","onResume: attendanceMarkAction2 : $attendanceMarkAction2")
                // "1" and "2" are the enter and exit codes that NotificationService puts in the
                // bundle; any other value is ignored.
                if((attendanceMarkAction == "1") || (attendanceMarkAction == "2")) {
                    MyMethodChannel().openMHereChannel(attendanceMarkAction, this) {
                        try{
                            Log.d("tag", "onResume - openMHereChannel")
                            Log.d("tag", it)
                            // If no engine is attached, the result is logged and then dropped.
                            flutterEngine?.let { fEngine ->
                                val method = mutableMapOf<String, String>().apply {
                                    put("action", attendanceMarkAction)
                                    put("result", it)
                                }
                                // A new MethodChannel on the same name reaches the Dart handler
                                // for CHANNEL. The argument map holds "action" and "result".
                                MethodChannel(fEngine.dartExecutor.binaryMessenger, CHANNEL).invokeMethod("updateAttendance", method)
                            }

                        }catch (e: Exception){
                            Log.d("tag", "onResume : openMHereChannelError "+ e)
                        }
                    }
                }
            }
        }
        // super.onResume runs after the notification handling, not before it.
        super.onResume()
    }

    /**
     * Not an override, so the system never calls it on its own. An empty grantResult array makes
     * grantResult[0] throw.
     */
    fun requestPermissionResult(requestCode:Int, perrmission: Array<String>, grantResult: IntArray){
        super.onRequestPermissionsResult(requestCode, perrmission, grantResult)
        if(requestCode == PERMISSION_REQUEST_ACCESS_LOCATION){
            if(grantResult[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(applicationContext, "Granted Bhai", Toast.LENGTH_SHORT).show();
                getCurrentLocation()
            }else{
                Toast.makeText(applicationContext, "Granted Nahi hai Bhai", Toast.LENGTH_SHORT).show();
            }
        }
    }

    override fun onStart() {
        Log.d("tag", "onStart: MainActivity")
        super.onStart()

    }

    private fun setOfficeLocation(empLocation: String){
        SharedPreferencesManager.writeData("empLocation",empLocation)
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this intent, so the onResume that follows reads the new
        // extras rather than the launch intent's.
        setIntent(intent)

        Log.d("tag", "onNewIntent: MainActivity")
        val extras = intent.extras
        if (extras != null) {
            for (key in extras.keySet()) {
                Log.d("tag", "onNewIntent: Extra - $key: ${extras.get(key)}")
            }
        } else {
            Log.d("tag", "onNewIntent: No extras found in intent")
        }

        if (extras != null && extras.containsKey("ct_data")) {
            Log.d("tag", "onNewIntent: Handling CleverTap intent")
            val cleverTap = CleverTapAPI.getDefaultInstance(applicationContext)
            // The CleverTap click event is reported only on Android 12 (API 31) and later; on
            // older versions, the click is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                cleverTap?.pushNotificationClickedEvent(extras)
            }
        }
        if (extras != null && extras.containsKey("mHereNotifBundle")) {
            Log.d("tag", "onNewIntent: Handling MHere SDK intent")
            val base = extras.getBundle("mHereNotifBundle")
            if (base != null) {
                val attendanceMarkAction = base.getString("action")
                Log.d("tag", "onNewIntent: attendanceMarkAction : $attendanceMarkAction")
                if((attendanceMarkAction == "1") || (attendanceMarkAction == "2")) {
                    MyMethodChannel().openMHereChannel(attendanceMarkAction, this) {
                        try{
                            Log.d("tag", "onNewIntent - openMHereChannel")
                            Log.d("tag", it)
                            flutterEngine?.let { fEngine ->
                                val method = mutableMapOf<String, String>().apply {
                                    put("action", attendanceMarkAction)
                                    put("result", it)
                                }
                                MethodChannel(fEngine.dartExecutor.binaryMessenger, CHANNEL).invokeMethod("updateAttendance", method)
                            }

                        }catch (e: Exception){
                            Log.d("tag", "onNewIntent : openMHereChannelError $e")
                        }
                    }
                }
            }
        } else {
            Log.d("tag", "onNewIntent: No mHereNotifBundle found in extras")
        }
    }

    private fun openMhereApplication (result: MethodChannel.Result){
        var launchIntent: Intent? = null
        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity. An exception here also leaves launchIntent null.
            launchIntent = packageManager.getLaunchIntentForPackage("com.galsavik.lbs.mhere")
        }catch (e: Exception){

        }

        if (launchIntent == null) {
            result.success(false)
        } else {
            // Dart gets true before the activity starts, so the reply does not confirm the launch
            // succeeded.
            result.success(true)
            startActivity(launchIntent)
        }
    }

    private fun computeResponse(call: MethodCall, result: MethodChannel.Result) {
    }
}
