package com.brivono.test.location

import android.annotation.SuppressLint
import android.os.Looper
import com.brivono.test.ui.LocationTestApplication
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import org.greenrobot.eventbus.EventBus

/**
 * The foreground location feed of the main screen: while started, each fix of the fused provider is posted on
 * EventBus as an android.location.Location (the map fragment and the address view subscribe to it). Starting
 * again keeps the one request; clearUpdates stops it. The caller checks the location permission first.
 */
object LocationUpdates {
    private const val INTERVAL = 5000L

    private var callback: LocationCallback? = null

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun startLocationCallbacks() {
        if (callback != null) return
        val client = LocationServices.getFusedLocationProviderClient(LocationTestApplication.app)
        val newCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                val location = result.lastLocation ?: return
                EventBus.getDefault().post(location)
            }
        }
        callback = newCallback
        val request = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(INTERVAL)
            .setFastestInterval(INTERVAL / 2)
        client.requestLocationUpdates(request, newCallback, Looper.getMainLooper())
        client.lastLocation.addOnSuccessListener { last -> if (last != null && callback === newCallback) EventBus.getDefault().post(last) }
    }

    @JvmStatic
    fun clearUpdates() {
        val current = callback ?: return
        callback = null
        LocationServices.getFusedLocationProviderClient(LocationTestApplication.app).removeLocationUpdates(current)
    }
}
