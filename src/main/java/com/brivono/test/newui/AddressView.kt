/*
 * Each fix updates the coordinates at once, while the address follows only after a lookup in the
 * listener's coroutine scope, started when the position has moved far enough. addressFor records
 * the fix the last lookup was started for; it both throttles lookups and lets a late result be
 * dropped. resumed and paused must come in pairs around the host's lifecycle: they attach and
 * detach the EventBus subscription and the listener together.
 */
package com.brivono.test.newui

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivono.test.R
import com.brivono.test.utils.GeoCoderManager
import com.example.sharedlogic.models.AddressObject
import com.example.sharedlogic.models.LocationObject
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The main screen's panel of the device's current position: coordinates and accuracy of each fix posted on
 * EventBus (LocationUpdates), its address looked up through GeoCoderManager, and buttons that hand the position
 * to the listener (copy address or coordinates, share, save, share live location, track the route). It listens
 * only between resumed and paused; the last fix and address are kept across a screen rotation.
 */
class AddressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Held weakly so the view does not keep its host alive; with no listener the buttons and
     * lookups do nothing.
     */
    private var listenerRef = WeakReference<AddressViewListener>(null)
    private val addressText: TextView
    private val coordinatesText: TextView

    var currentLocation: Location? = null
        private set
    private var addressObject: AddressObject? = null
    private var addressFor: Location? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.address_view, this, true)
        addressText = findViewById(R.id.address_text)
        coordinatesText = findViewById(R.id.coordinates_text)
        findViewById<View>(R.id.copy_address).setOnClickListener {
            val address = addressObject
            if (address != null) listenerRef.get()?.copyAddress(address)
        }
        findViewById<View>(R.id.copy_coordinates).setOnClickListener {
            currentLocation?.let { listenerRef.get()?.copyCoordinates(it) }
        }
        findViewById<View>(R.id.share_location).setOnClickListener {
            currentPlace()?.let { listenerRef.get()?.shareClicked(it) }
        }
        findViewById<View>(R.id.save_location).setOnClickListener {
            currentPlace()?.let { listenerRef.get()?.save(it) }
        }
        findViewById<View>(R.id.live_location).setOnClickListener { listenerRef.get()?.shareLiveLocation() }
        findViewById<View>(R.id.track_location).setOnClickListener { listenerRef.get()?.trackLocation() }
        show()
    }

    fun resumed(listener: AddressViewListener) {
        listenerRef = WeakReference(listener)
        // The isRegistered check keeps a second resumed from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun paused() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        listenerRef.clear()
    }

    @Subscribe
    fun onLocationChanged(location: Location) {
        currentLocation = location
        show()
        val last = addressFor
        // A lookup starts for the first fix or a move of more than 50 m: a fix 30 m from the last
        // looked-up one keeps the old address, one 60 m away asks again.
        if (last == null || last.distanceTo(location) > ADDRESS_REFRESH_METERS) {
            addressFor = location
            val listener = listenerRef.get() ?: return
            listener.getCoroutineScope().launch {
                val found = GeoCoderManager.instance?.getAddress(location.latitude, location.longitude)
                // Dropped when a newer fix has started its own lookup meanwhile, so an older
                // answer can't overwrite a newer address.
                if (found != null && addressFor === location) {
                    addressObject = found
                    show()
                }
            }
        }
    }

    fun onSaveState(bundle: Bundle) {
        bundle.putParcelable(CURRENT_LOCATION, currentLocation)
        bundle.putParcelable(CURRENT_ADDRESS, addressObject)
    }

    fun onRestoreState(bundle: Bundle) {
        currentLocation = bundle.getParcelable(CURRENT_LOCATION)
        addressObject = bundle.getParcelable(CURRENT_ADDRESS)
        // The restored address belongs to the restored fix, so no new lookup runs until the
        // position moves more than 50 m.
        addressFor = currentLocation
        show()
    }

    private fun currentPlace(): LocationObject? {
        // Without a fix there is nothing to share or save, so those buttons do nothing.
        val location = currentLocation ?: return null
        val place = LocationObject(LatLng(location.latitude, location.longitude))
        addressObject?.let {
            place.addressObject = it
            place.address = it.address
        }
        return place
    }

    private fun show() {
        val location = currentLocation
        coordinatesText.text = if (location == null) context.getString(R.string.location_unknown) else
            String.format(Locale.US, "%.6f, %.6f  ±%dm", location.latitude, location.longitude, location.accuracy.toInt())
        addressText.text = addressObject?.address ?: ""
    }

    companion object {
        private const val CURRENT_LOCATION = "address_view_location"
        private const val CURRENT_ADDRESS = "address_view_address"
        private const val ADDRESS_REFRESH_METERS = 50f
    }
}
