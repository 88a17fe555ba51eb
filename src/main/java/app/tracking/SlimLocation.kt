/*
 * Holds a compact place record and expands it into a shared LocationObject. locationId is excluded
 * from Firebase database mapping, so it is not read or written as a field. getLocationObject
 * copies coordinates, text, type and timestamp, builds a LatLng, marks the result as not new and
 * links it back through slimLocationId.
 */
package app.tracking

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.Exclude
import com.example.sharedlogic.models.LocationCustomMarkerData
import com.example.sharedlogic.models.LocationObject

/**
 * customMarkerColor uses -1 to mean that no custom color is set.
 */
data class SlimLocation(
    @get:Exclude
    @set:Exclude
    var locationId: Long,
    var latitude: Double,
    var longitude: Double,
    var address: String,
    var name: String,
    var description: String,
    var type: Int = 4,
    var timestamp: Long,
    var customMarkerColor: Int = -1,
    var category: String?
)
{

    fun getLocationObject(): LocationObject {
        val locationObject = LocationObject()
        locationObject.address = address
        locationObject.name = name
        locationObject.description = description
        locationObject.latitude = latitude
        locationObject.longitude = longitude
        locationObject.location = LatLng(latitude, longitude)
        locationObject.timestamp = timestamp
        locationObject.type = type
        locationObject.isNew = false
        // For example, color 3 yields marker data with colorType 3, while -1 leaves
        // customMarkerData as LocationObject() created it.
        if (customMarkerColor != -1) {
            locationObject.customMarkerData = LocationCustomMarkerData()
            // The !! cannot fail, because the value was assigned on the line above.
            locationObject.customMarkerData!!.colorType = customMarkerColor
        }
        locationObject.slimLocationId = locationId
        // category holds the place's categories as getSelectedCategoriesString wrote them
        category?.let { locationObject.selectedCategories = it.split(", ").toMutableList() }

        return locationObject
    }
}
