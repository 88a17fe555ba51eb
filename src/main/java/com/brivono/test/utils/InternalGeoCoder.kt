/*
 * Wraps the platform Geocoder, built from the application context, to turn coordinates into
 * address text and place names into up to four suggestions. Lookup failures are swallowed and
 * returned as null or an empty list, except in getCoordsForAddress, which can throw IOException.
 * LocationObject.coordinates formats both the rounded suggestion coordinates and the fallback name
 * used when no usable feature name exists.
 */
package com.brivono.test.utils

import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.example.sharedlogic.models.AddressObject
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.ui.LocationTestApplication
import com.brivono.test.ui.autocomplete.AutocompleteModel
import java.io.IOException

class InternalGeoCoder internal constructor() {

    val geoCoder: Geocoder = Geocoder(LocationTestApplication.app)

    fun formatCoords(
        lat: Double,
        lng: Double
    ): LatLng {
        return try {
            val formatter = LocationObject.coordinates
            // Rounds each value by formatting and parsing it back, and uses the raw values if the
            // formatted text doesn't parse.
            LatLng(formatter.format(lat).toDouble(), formatter.format(lng).toDouble())
        } catch (e: Exception) {
            LatLng(lat, lng)
        }
    }

    fun getAddressFromCoordinates(lat: Double, lng: Double): AddressObject? {
        try {
            val addresses = geoCoder.getFromLocation(lat, lng, 1)
            if (addresses!!.isNotEmpty()) {
                val ad = addresses[0]
                // maxAddressLineIndex is -1 when the address has no lines, and then null is
                // returned.
                val count: Int = ad.maxAddressLineIndex
                if (count >= 0) {
                    val addr = AddressObject()
                    val sb = StringBuilder()
                    if (count == 0) {
                        sb.append(ad.getAddressLine(0))
                    } else {
                        // count is the highest line index, so it is included
                        for (i in 0..count) {
                            // Lines are joined with no separator, so lines "A" and "B" give "AB".
                            sb.append(ad.getAddressLine(i))
                        }
                    }
                    addr.address = sb.toString()
                    return addr
                }
            }
        } catch (e: Exception) {
        }
        // Reached when there are no results, no address lines, or the lookup throws.
        return null
    }

    fun getCoordinatesFromAddress(query: String): List<AutocompleteModel> {
        val finalResult = ArrayList<AutocompleteModel>()
        try {
            val addresses = geoCoder.getFromLocationName(query, 4)
            if (addresses?.isNotEmpty() == true) {
                for (ad in addresses) {
                    // Each address is handled separately, so one failing entry is skipped without
                    // dropping the others.
                    try {
                        // A missing, empty or purely numeric feature name falls back to the
                        // formatted coordinates as the name.
                        val name = getNameFromFeature(ad.featureName).takeIf { it.isNullOrEmpty() == false } ?: getName(ad.latitude, ad.longitude)
                        val secondLine = ad.getAddressLine(0)
                        finalResult.add(AutocompleteModel(name, content = secondLine, address = ad.getAddressLine(0), coords = formatCoords(ad.latitude, ad.longitude)))
                    } catch (e: Exception) {

                    }
                }
            }
        } catch (e: Exception) {
        }
        return finalResult
    }

    @Throws(IOException::class)
    fun getCoordsForAddress(address: String): LatLng? {
        val addresses = geoCoder.getFromLocationName(address, 1)
        return if (addresses?.isNotEmpty() == true) {
            LatLng(addresses[0]!!.latitude, addresses[0]!!.longitude)
        } else {
            null
        }
    }

    fun getName(lat: Double, lng: Double): String {
        val locationFormat = LocationObject.coordinates
        return locationFormat.format(lat) +
            "," + locationFormat.format(lng)
    }

    fun getNameFromFeature(featureName: String?): String? {
        var tempFeatureName = featureName
        if (tempFeatureName == null || tempFeatureName.isEmpty()) {
            tempFeatureName = null
        } else {
            try {
                // A name that parses as an Int, such as "42", is discarded, while "42a" is kept.
                tempFeatureName.toInt()
                tempFeatureName = null
            } catch (ignored: Exception) {
            }
        }
        return tempFeatureName
    }

    fun isAvail(): Boolean {
        // This only reports whether a geocoding backend exists, not whether a lookup will succeed.
        return Geocoder.isPresent()
    }
}
