package com.brivono.test.newui

import android.content.Context
import android.location.Location
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brivono.test.R
import com.example.sharedlogic.models.AddressObject
import com.example.sharedlogic.models.LocationObject
import kotlinx.coroutines.CoroutineScope

/**
 * Test-only host of the map screen, adding GenericMapFragment as MapsMainActivity does and
 * recording the host calls the fragment makes.
 */
class MapScreenHost : AppCompatActivity(), AddressViewListener {
    val calls = mutableListOf<String>()

    val mapFragment: GenericMapFragment
        get() = supportFragmentManager.findFragmentByTag(TAG) as GenericMapFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, GenericMapFragment.createInstance(false), TAG).commitNow()
        }
    }

    override fun copyAddress(addressObject: AddressObject) {}
    override fun copyCoordinates(locationObject: Location) {}
    override fun shareClicked(locationObject: LocationObject) {}
    override fun save(locationObject: LocationObject) {}
    override fun shareLiveLocation() {}
    override fun trackLocation() {}
    override fun toggleFullScreen() { calls += "toggleFullScreen" }
    override fun startStreetView(locationObject: LocationObject) { calls += "streetView " + locationObject.name }
    override fun registerForLocationCallbacks() { calls += "registerForLocationCallbacks" }
    override fun locationTrackingStopped() { calls += "locationTrackingStopped" }
    override fun clearLiveLocation() { calls += "clearLiveLocation" }
    override fun getCoroutineScope(): CoroutineScope = lifecycleScope
    override fun getActivity(): Context = this

    companion object {
        const val TAG = "map_fragment"
    }
}
