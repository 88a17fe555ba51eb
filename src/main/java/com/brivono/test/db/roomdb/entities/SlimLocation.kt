package com.brivono.test.db.roomdb.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.Exclude
import com.example.sharedlogic.models.LocationCustomMarkerData
import com.example.sharedlogic.models.LocationObject

@Entity
data class SlimLocation(
    @PrimaryKey(autoGenerate = true) @get:Exclude @set:Exclude var locationId: Long,
    var latitude: Double,
    var longitude: Double,
    var address: String,
    var name: String,
    var description: String,
    var type: Int = 4,
    var timestamp: Long,
    var customMarkerColor: Int = -1,
    var category: String?
) {
    /**
     * Builds a LocationObject marked as not new, with its location set from latitude and longitude
     * and with slimLocationId linking back to this row.
     */
    fun getLocationObject(): LocationObject {
        val locationObject = LocationObject()
        locationObject.address = address
        locationObject.name = name
        locationObject.description = description
        locationObject.latitude = latitude
        locationObject.longitude = longitude
        locationObject.setLocation(LatLng(latitude, longitude))
        locationObject.timestamp = timestamp
        locationObject.type = type
        locationObject.isNew = false
        // -1 means no custom marker color is set
        if (customMarkerColor != -1) {
            // Marker data is created only when a color is set; with -1, customMarkerData stays as
            // LocationObject constructed it.
            locationObject.customMarkerData = LocationCustomMarkerData()
            locationObject.customMarkerData.colorType = customMarkerColor
        }
        locationObject.slimLocationId = locationId

        return locationObject
    }
}
