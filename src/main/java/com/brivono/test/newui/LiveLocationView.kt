/*
 * Shows a live location card. Each NewLocation passed to update fills in the coordinates and an
 * HH:mm:ss time, then starts a background reverse-geocode lookup that fills the address line later
 * on the main thread. An overflow button opens a popup menu, built once during construction, whose
 * items copy the shown address or coordinates text to the clipboard. Updates that repeat the last
 * updateTime are ignored, so the geocoder runs once per distinct fix.
 */
package com.brivono.test.newui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.gms.maps.model.LatLng
import com.brivono.test.R
import com.brivono.test.ui.LocationTestApplication
import com.brivono.test.utils.GeoCoderManager
import com.brivono.test.utils.Utils
import com.brivono.test.utils.ToastWrapper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.EmptyResult
import unnamed.ErrorResult
import unnamed.LocationResult2
import unnamed.NewLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LiveLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val coordinatesTextView: TextView
    private val timeTextView: TextView
    internal val addressTextView: TextView
    private val overflowButton: ImageButton
    private lateinit var popup: PopupMenu
    /**
     * Holds the updateTime of the last location drawn. It starts at 0, so a NewLocation stamped 0
     * counts as already drawn.
     */
    private var lastUpdatedLocation: Long = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.live_location_view, this, true)

        coordinatesTextView = findViewById(R.id.coordinates)
        timeTextView = findViewById(R.id.time)
        addressTextView = findViewById(R.id.address)
        overflowButton = findViewById(R.id.overflow_button)

        // Must run after overflowButton is assigned, because the popup is anchored to it. The
        // lateinit popup must also exist before the click listener below can fire.
        initPopup()

        overflowButton.setOnClickListener { onOverflowClicked(this, it) }
    }

    private fun onOverflowClicked(view: LiveLocationView, v: View) {
        view.popup.show()
    }

    private fun onMenuItemClicked(view: LiveLocationView, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.place_copy_address -> {
                // Copies whatever the view shows at this moment, so before any address loads it
                // copies empty or earlier text.
                Utils.copyToClipboard(view.addressTextView.text.toString(), LocationTestApplication.app)
                ToastWrapper.showToast(R.string.copied)
            }

            R.id.place_copy_coordinates -> {
                Utils.copyToClipboard(view.coordinatesTextView.text.toString(), LocationTestApplication.app)
                ToastWrapper.showToast(R.string.copied)
            }
        }
        // Returns true for every item, including unknown ids, so each click is reported as
        // handled.
        return true
    }

    // Looks the address up off the main thread, then shows it (or hides the view on failure) on the main thread.
    private fun fetchAddress(latLng: LatLng) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val addressObject =  GeoCoderManager.instance?.getAddress(latLng.latitude, latLng.longitude)
                // A null manager, null result or empty address leaves the address view unchanged,
                // so an earlier address can stay on screen.
                if (!addressObject?.address.isNullOrEmpty()) {
                    launch(Dispatchers.Main) {
                        addressTextView.text = addressObject?.address
                        addressTextView.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                launch(Dispatchers.Main) { addressTextView.visibility = View.GONE }
            }
        }
    }

    private fun updateLocationData(newLocation: NewLocation) {
        coordinatesTextView.text = context.getString(R.string.live_location_coordinates, newLocation.latLng.latitude, newLocation.latLng.longitude)
        val format = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        timeTextView.text = "Updated: ${format.format(Date(newLocation.updateTime))}"
    }

    fun update(locationUpdate: LocationResult2) {
        when (locationUpdate) {
            is NewLocation -> {
                // Only a changed updateTime redraws and starts a lookup; two updates both stamped
                // 1000 cause one geocode.
                if (lastUpdatedLocation != locationUpdate.updateTime) {
                    updateLocationData(locationUpdate)
                    fetchAddress(locationUpdate.latLng)
                    // Stored right after the lookup is launched, not when it finishes.
                    lastUpdatedLocation = locationUpdate.updateTime
                }
            }
            // Neither branch resets lastUpdatedLocation, so a later NewLocation with the previous
            // updateTime is still skipped.
            ErrorResult -> {
                coordinatesTextView.text = "No location data available"
                timeTextView.text = ""
                addressTextView.text = ""
            }
            EmptyResult -> {
                coordinatesTextView.text = "Error fetching location"
                timeTextView.text = ""
                addressTextView.text = ""
            }
        }
    }

    private fun initPopup() {
        popup = PopupMenu(context, overflowButton)
        val inflater: MenuInflater = popup.menuInflater
        inflater.inflate(R.menu.live_address_overflow, popup.menu)
        popup.setOnMenuItemClickListener { onMenuItemClicked(this, it) }
    }
}
