package com.brivono.test.map

import android.content.Context
import com.example.sharedlogic.models.LocationObject
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import unnamed.LocationResult2

/**
 * The screen that shows a MapHandler's map (newui.GenericMapFragment): its context, map and last
 * fix, and the parts of the screen the handler drives (toolbar, my-location icon, place menu,
 * live-location card).
 */
interface MapListener {
    val contextNew: Context?
    val lastKnownLocation: LatLng?
    val googleMapNew: GoogleMap?

    fun onMapInitializedNew(googleMapNew: GoogleMap?)

    fun invalidateToolbar()

    fun initLocationCallbacks()

    fun refreshMyLocationIcon()

    fun displayMarkerMenu(place: LocationObject?, clickedMarker: Marker?)

    fun hideMarkerMenu()

    fun updateLiveLocationView(visible: Boolean, locationResult2: LocationResult2)

    fun changeLiveLocationViewVisibility(visible: Boolean)

    fun clearLiveLocation()
}
