package com.brivono.test.newui

import android.content.Context
import android.location.Location
import com.example.sharedlogic.models.AddressObject
import com.example.sharedlogic.models.LocationObject
import kotlinx.coroutines.CoroutineScope

/**
 * The main screen as the address view and the map fragment reach it: the actions of the current-position panel
 * (copy, share, save, live location, route tracking) and the map's requests (full screen, street view, location
 * callbacks, end of tracking or of a followed live location).
 */
interface AddressViewListener {
    fun copyAddress(addressObject: AddressObject)

    fun copyCoordinates(locationObject: Location)

    fun shareClicked(locationObject: LocationObject)

    fun save(locationObject: LocationObject)

    fun shareLiveLocation()

    fun trackLocation()

    fun toggleFullScreen()

    fun startStreetView(locationObject: LocationObject)

    fun registerForLocationCallbacks()

    fun locationTrackingStopped()

    fun clearLiveLocation()

    fun getCoroutineScope(): CoroutineScope

    fun getActivity(): Context
}
