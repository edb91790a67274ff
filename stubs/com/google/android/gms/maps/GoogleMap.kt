// Stand-in for Google Play services Maps' GoogleMap, OnMapReadyCallback and camera updates (the map renderer
// needs the Play services app): it records what is drawn (circles, markers, polygons) and where the camera goes.
package com.google.android.gms.maps

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

/** A camera move: its target, and its zoom (NaN keeps the current zoom). */
class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic fun newLatLng(latLng: LatLng) = CameraUpdate(latLng, Float.NaN)
    @JvmStatic fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

class GoogleMap internal constructor(private val context: Context) {
    val circles = mutableListOf<Circle>()
    val markers = mutableListOf<Marker>()
    val polygons = mutableListOf<Polygon>()
    var cameraTarget: LatLng? = null
        private set
    var zoom = 2f
        private set
    /**
     * mapType is only stored; nothing here draws differently for it.
     */
    var mapType = MAP_TYPE_NORMAL

    fun addCircle(options: CircleOptions) = Circle(options).also { circles.add(it) }

    /** The icon is loaded from its drawable resource, as the renderer would draw it. */
    fun addMarker(options: MarkerOptions): Marker? =
        Marker(options, options.icon?.let { ContextCompat.getDrawable(context, it.resourceId) }).also { markers.add(it) }

    fun addPolygon(options: PolygonOptions) = Polygon(options).also { polygons.add(it) }

    fun moveCamera(update: CameraUpdate) {
        cameraTarget = update.target
        if (!update.zoom.isNaN()) zoom = update.zoom
    }

    /**
     * Jumps to the target at once, unlike the real map, which animates the camera over time.
     */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    /** Padding only moves the map's controls; nothing is drawn differently. */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {}

    companion object {
        const val MAP_TYPE_NORMAL = 1
    }
}
