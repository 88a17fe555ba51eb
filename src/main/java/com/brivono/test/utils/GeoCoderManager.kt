/*
 * Turns coordinates into an address and text queries into place suggestions, preferring the
 * platform geocoder wrapped by InternalGeoCoder. init must run before instance is non-null, and
 * later init calls keep the first manager. getAddress works on the IO dispatcher and falls back to
 * GeoCoderHelper when the platform lookup fails or finds nothing.
 */
package com.brivono.test.utils

import android.content.Context
import android.text.TextUtils
import com.example.sharedlogic.models.AddressObject
import com.brivono.test.ui.autocomplete.AutocompleteModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeoCoderManager private constructor(context : Context) {

    companion object {
        @JvmStatic
        var instance: GeoCoderManager? = null
            private set
        fun init(context: Context) {
            if (instance == null) {
                instance = GeoCoderManager(context)
            }
        }
    }

    private var internalGeoCoder: InternalGeoCoder? = null

    /**
     * If construction throws, internalGeoCoder stays null, so isGeoCoderAvailable returns false
     * and queries return an empty list.
     */
    init {
        try {
            internalGeoCoder = InternalGeoCoder()
        } catch (e: Exception) {
        }
    }

    suspend fun getAddress(lat : Double, lng : Double) : AddressObject? {
        var result: AddressObject? = null
        withContext(Dispatchers.IO) {
            try {
                if (internalGeoCoder != null && internalGeoCoder!!.isAvail()) {
                    result = internalGeoCoder!!.getAddressFromCoordinates(lat, lng)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Android's Geocoder found nothing: GeoCoderHelper's lookup falls back to the reverse-geocoding web service
            if (result == null) result = GeoCoderHelper.getInstance()?.findAddress(lat, lng)?.firstElement()?.blockingGet()
            return@withContext
        }
        // A result from either source with null or empty address text is reported as not found.
        if (result == null || TextUtils.isEmpty(result!!.address)
        )
            result = null
        return result
    }
    fun getLocationsFromQuery(query : String?): List<AutocompleteModel> {
        // query is only dereferenced when a geocoder exists, and then it must be non-null.
        return internalGeoCoder?.getCoordinatesFromAddress(query!!) ?: listOf()
    }

    fun isGeoCoderAvailable() : Boolean {
        return internalGeoCoder ?.isAvail() ?: false
    }
}
