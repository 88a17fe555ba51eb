package com.brivono.test.ui

import com.example.sharedlogic.models.LocationObject
import com.google.android.gms.maps.model.Marker

/**
 * The actions of the place panel (HelpMenu), each for the place the panel shows.
 */
interface HelpMenuCallback {
    fun save(place: LocationObject)

    fun edit(place: LocationObject)

    fun share(place: LocationObject)

    fun navigate(place: LocationObject)

    fun streetView(place: LocationObject)

    fun copyAddress(place: LocationObject)

    fun copyCoordinates(place: LocationObject)

    fun externalApp(place: LocationObject)

    fun delete(place: LocationObject, clickedMarker: Marker?)
}
