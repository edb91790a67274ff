/*
 * Registers Android geofences for a merged list of points of interest: those in
 * SessionState.poiResponse, followed by a fixed set of built-in ones. init must run first, because
 * it creates the GeofencingClient that createGeoFence submits through; without it, geofences are
 * built but never sent. Each POI gets its own circular ENTER/EXIT geofence, its own broadcast
 * PendingIntent to GeofenceBroadcastReceiver carrying the POI as JSON, and its own request.
 * geofenceList is shared state that only grows across calls.
 */
package geofence

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.session.SessionState
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import networking.pojo.PoiX
import common.GeoDefaults
import attendance.OfficeLocator

object GeoFenceSDK {

    /**
     * This list is never cleared. Each createGeoFence call appends one entry per POI, and the loop
     * relies on last() being the entry it just added.
     */
    private val geofenceList = mutableListOf<Geofence>()

    /**
     * This is null until init runs; while it is null, createGeoFence still fills geofenceList but
     * submits nothing.
     */
    private var geofencingClient: GeofencingClient? = null

    /**
     * The request code from poiId gives each POI its own PendingIntent, so its "data" extra stays
     * that POI's. FLAG_MUTABLE lets the geofencing service add its event extras.
     */
    private fun geofencePendingIntent(context: Context, poi: PoiX): PendingIntent {
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)
        // The receiver reads this JSON back from the "data" extra and passes it on unchanged,
        // together with ENTER or EXIT.
        intent.putExtra("data", Gson().toJson(poi))
        // Two POIs with the same poiId, such as a session POI reusing a built-in id, share one
        // PendingIntent, and FLAG_UPDATE_CURRENT makes the later POI's JSON replace the earlier
        // one's.
        return PendingIntent.getBroadcast(context, poi.poiId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

    }


    /**
     * Builds new PoiX objects on every call, all sharing the GeoDefaults campus, zone, region,
     * site, category and sub-category, so in-place edits made in createGeoFence do not carry over
     * between calls.
     */
    private fun getCustomRCPGeoFens(): Collection<PoiX> {
        val list = mutableListOf<PoiX>()
        list.add(
            PoiX(
                GeoDefaults.instance.defaultCampusId,
                GeoDefaults.instance.defaultZone,
                GeoDefaults.instance.defaultRegion,
                GeoDefaults.instance.defaultSite,
                19.125510254829592,
                73.0059503090111,
                "Building1",
                "Building_1",
                "100",
                GeoDefaults.instance.defaultCategory,
                GeoDefaults.instance.defaultSubCategory,
            )
        )
        list.add(
            PoiX(
                GeoDefaults.instance.defaultCampusId,
                GeoDefaults.instance.defaultZone,
                GeoDefaults.instance.defaultRegion,
                GeoDefaults.instance.defaultSite,
                19.124438340641618,
                73.006157046408,
                "Gate House",
                "Gate_House",
                "100",
                GeoDefaults.instance.defaultCategory,
                GeoDefaults.instance.defaultSubCategory
            )
        )
        list.add(
            PoiX(
                GeoDefaults.instance.defaultCampusId,
                GeoDefaults.instance.defaultZone,
                GeoDefaults.instance.defaultRegion,
                GeoDefaults.instance.defaultSite,
                19.126712,
                73.005218,
                "GateA",
                "Gate_A",
                "100",
                GeoDefaults.instance.defaultCategory,
                GeoDefaults.instance.defaultSubCategory
            )
        )
        list.add(
            PoiX(
                GeoDefaults.instance.defaultCampusId,
                GeoDefaults.instance.defaultZone,
                GeoDefaults.instance.defaultRegion,
                GeoDefaults.instance.defaultSite,
                19.131271825242894,
                73.00412692557875,
                "GateB",
                "Gate_B",
                "100",
                GeoDefaults.instance.defaultCategory,
                GeoDefaults.instance.defaultSubCategory
            )
        )
        list.add(
            PoiX(
                GeoDefaults.instance.defaultCampusId,
                GeoDefaults.instance.defaultZone,
                GeoDefaults.instance.defaultRegion,
                GeoDefaults.instance.defaultSite,
                19.132985,
                73.004342,
                "GateC",
                "Gate_C",
                "100",
                GeoDefaults.instance.defaultCategory,
                GeoDefaults.instance.defaultSubCategory
            )
        )
        list.add(
            PoiX(
                GeoDefaults.instance.defaultCampusId,
                GeoDefaults.instance.defaultZone,
                GeoDefaults.instance.defaultRegion,
                GeoDefaults.instance.defaultSite,
                19.134635,
                73.004727,
                "GateD",
                "Gate_D",
                "100",
                GeoDefaults.instance.defaultCategory,
                GeoDefaults.instance.defaultSubCategory
            )
        )
        list.add(
            PoiX(
                GeoDefaults.instance.defaultCampusId,
                GeoDefaults.instance.defaultZone,
                GeoDefaults.instance.defaultRegion,
                GeoDefaults.instance.defaultSite,
                19.119333498244785,
                73.01683679891221,
                "GateF",
                "Gate_F",
                "100",
                GeoDefaults.instance.defaultCategory,
                GeoDefaults.instance.defaultSubCategory
            )
        )
        list.add(
            PoiX(
                GeoDefaults.instance.defaultCampusId,
                GeoDefaults.instance.defaultZone,
                GeoDefaults.instance.defaultRegion,
                GeoDefaults.instance.defaultSite,
                19.135266875020694,
                73.01637454636708,
                "GateE",
                "Gate_E",
                "100",
                GeoDefaults.instance.defaultCategory,
                GeoDefaults.instance.defaultSubCategory
            )
        )



        // Eight entries in insertion order; they are appended after any session POIs.
        return list
    }


    /**
     * INITIAL_TRIGGER_ENTER fires ENTER at once if the device is already inside. The request
     * carries only the given geofence, so it is sent with its own POI's PendingIntent.
     */
    private fun getGeofencingRequest(geofence: Geofence): GeofencingRequest {
        return GeofencingRequest.Builder().apply {
            setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            addGeofences(listOf(geofence))
        }.build()
    }

    /**
     * Suppresses lint's permission check; this method does no run-time permission check of its
     * own.
     */
    @SuppressLint("MissingPermission")
    fun createGeoFence(context: Context) {
        // Session POIs come first, then the built-in ones; POIs with a duplicate poiId are not
        // removed.
        val list = mutableListOf<PoiX>()

        // If any link in this chain is null, only the built-in POIs are fenced.
        SessionState.poiResponse?.poiList?.poi?.let {
            list.addAll(it)
        }

        list.addAll(getCustomRCPGeoFens())



        list.forEach { poi ->

            if (poi.radius.isNullOrEmpty()) {
                poi.radius = "100"
            }

            geofenceList.add(
                Geofence.Builder()
                    .setRequestId(poi.poiId)
                    .setCircularRegion(
                        poi.lat,
                        poi.lon,
                        poi.radius.toFloat()
                    )
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build()
            )

            geofencingClient?.let {
                // Each iteration submits the geofence just built, with that POI's intent.
                it.addGeofences(getGeofencingRequest(geofenceList.last()), geofencePendingIntent(context, poi))?.run {
                    // A new CreatedCallback is made for each POI, so success is logged once per
                    // registered geofence; a failure is only logged, and the loop goes on.
                    addOnSuccessListener(CreatedCallback(context)::invoke)
                    addOnFailureListener {
                        OfficeLocator.logDebug(context,"GEO Fence failed")
                    }
                }
            }


        }

    }

    /**
     * Calling this again re-submits every POI and appends all of them to geofenceList once more.
     */
    fun init(context: Context) {
        geofencingClient = LocationServices.getGeofencingClient(context)
        createGeoFence(context)
    }


}
