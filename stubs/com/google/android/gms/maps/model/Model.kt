// Stand-in for Google Play services Maps' model classes (LatLng, BitmapDescriptor(Factory), Circle, Marker, Polygon
// and their options): what the GoogleMap stand-in records. LatLng keeps public fields, as android-maps-utils reads them.
package com.google.android.gms.maps.model

import android.graphics.drawable.Drawable

/**
 * Keeps latitude and longitude as given, unlike Play services, which clamps latitude to -90..90
 * and wraps longitude into -180..180.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

class BitmapDescriptor internal constructor(val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}

class CircleOptions {
    var center: LatLng? = null; private set
    var radius = 0.0; private set
    var fillColor = 0; private set
    private var strokeColor = 0
    private var strokeWidth = 10f

    fun center(center: LatLng) = apply { this.center = center }
    fun radius(radius: Double) = apply { this.radius = radius }
    fun fillColor(color: Int) = apply { fillColor = color }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }
}

class Circle(val options: CircleOptions)

class MarkerOptions {
    var position: LatLng? = null; private set
    var icon: BitmapDescriptor? = null; private set
    var title: String? = null; private set
    private var snippet: String? = null

    fun position(position: LatLng) = apply { this.position = position }
    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
    fun title(title: String?) = apply { this.title = title }
    fun snippet(snippet: String?) = apply { this.snippet = snippet }
}

class Marker(val options: MarkerOptions, val icon: Drawable?)

class PolygonOptions {
    val points = mutableListOf<LatLng>()
    var fillColor = 0; private set
    private var strokeColor = 0
    private var strokeWidth = 10f

    fun add(point: LatLng) = apply { points.add(point) }
    fun fillColor(color: Int) = apply { fillColor = color }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }
}

/**
 * Circle, Marker and Polygon here cannot be changed or removed once added.
 */
class Polygon(private val options: PolygonOptions) {
    fun getPoints(): List<LatLng> = options.points.toList()
}
