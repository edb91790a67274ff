// Stand-in for Google Play services Maps' SupportMapFragment: an androidx Fragment holding one GoogleMap
// stand-in, which getMapAsync hands to the callback on the main thread.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

open class SupportMapFragment : Fragment() {
    private var map: GoogleMap? = null

    /**
     * An empty FrameLayout: unlike the real fragment, no map is drawn in it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post {
            callback.onMapReady(map ?: GoogleMap(requireContext()).also { map = it })
        }
    }
}
