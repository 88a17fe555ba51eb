package com.brivono.test.newui

import android.location.Location
import com.brivono.test.live.model.LocationData

/** The device fix shown in the address view, as the live-location share sends it. */
object LocationDataMapper {
    fun toLocationData(location: Location): LocationData =
        LocationData(location.latitude, location.longitude, location.accuracy.toInt())
}
