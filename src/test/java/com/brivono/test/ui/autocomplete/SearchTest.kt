/*
 * Robolectric tests of address search. The main screen's search item starts ActivityAutocomplete
 * for a result, a submitted query runs through the geocoder manager, and rows appear once the
 * lookup returns to the main thread. A picked row goes back to the main screen and moves the map
 * camera. A custom Geocoder shadow answers name lookups from a fixed list and records each query,
 * so the second test can check that short queries are never sent. The manager's singleton is
 * cleared before and after each test so it is rebuilt on this shadow.
 */
package com.brivono.test.ui.autocomplete

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.brivono.test.R
import com.brivono.test.newui.GenericMapFragment
import com.brivono.test.ui.MapsMainActivity
import com.brivono.test.utils.GeoCoderManager
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration
import java.util.Locale

/** Address search: from the main screen's search item through ActivityAutocomplete (Android's Geocoder) back to the map. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SearchTest.NamedGeocoder::class])
class SearchTest {
    /** Robolectric's ShadowGeocoder answers only the listener form of a name lookup; the screen uses the blocking one. */
    @Implements(Geocoder::class)
    class NamedGeocoder {
        companion object {
            /**
             * A single place; lookups match it by a case-insensitive substring of its feature
             * name.
             */
            val places = listOf(address("Eiffel Tower", 48.8584, 2.2945, "Champ de Mars, Paris"))
            /**
             * Every name passed to a lookup, in order; cleared before each test.
             */
            val asked = mutableListOf<String>()

            fun address(name: String, lat: Double, lng: Double, line: String) = Address(Locale.US).apply {
                featureName = name; latitude = lat; longitude = lng; setAddressLine(0, line)
            }

            /**
             * Makes Geocoder.isPresent() return true under this shadow.
             */
            @JvmStatic @Implementation
            fun isPresent() = true
        }

        @Implementation
        fun getFromLocationName(name: String, max: Int): List<Address> {
            asked.add(name)
            // For example, "eif" and "eiffel" both match the one place, while "xyz" matches none;
            // take(max) caps the list.
            return places.filter { it.featureName.contains(name, true) }.take(max)
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Clears the private static instance so that the next init builds a new one.
     */
    private fun forgetGeocoder() =
        GeoCoderManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @Before
    fun geocoderOnThisTestsShadow() {
        forgetGeocoder()
        // init runs after the clear, so the manager's Geocoder is created under this test's
        // shadow.
        GeoCoderManager.init(app)
        NamedGeocoder.asked.clear()
    }

    @After
    fun nextTestMakesItsOwn() = forgetGeocoder()

    /**
     * Twenty steps of 20 ms looper time (400 ms in all), taken in steps so that posted work can
     * queue more work.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    private fun search(screen: Activity, text: String) {
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        (toolbar.menu.findItem(R.id.action_searchview).actionView as SearchView).setQuery(text, true)
        idle()
    }

    /** The rows once the lookup (run on IO) has come back to the main thread. */
    private fun rows(screen: Activity, count: Int): RecyclerView {
        val list = screen.findViewById<RecyclerView>(R.id.results)
        // Up to 500 rounds that wait until both the adapter count and the laid-out child count
        // equal count, with 10 ms of real sleep between rounds, because the lookup finishes on
        // another thread.
        repeat(500) {
            idle()
            if (list.adapter!!.itemCount == count && list.childCount == count) return list
            Thread.sleep(10)
        }
        fail("expected $count rows, found ${list.adapter!!.itemCount}")
        // fail throws, so this line is never reached; it lets the function end without a return
        // value.
        throw IllegalStateException()
    }

    @Test
    fun searchItemListsAddressesAndThePickedOneIsShownOnTheMap() {
        val main = Robolectric.buildActivity(MapsMainActivity::class.java, Intent(app, MapsMainActivity::class.java)).setup().get()
        idle()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        (toolbar.menu as MenuBuilder).performItemAction(toolbar.menu.getItem(0), 0)
        val request = shadowOf(main).nextStartedActivityForResult

        val search = Robolectric.buildActivity(ActivityAutocomplete::class.java, request.intent).setup().get()
        search(search, "eiffel")
        val row = rows(search, 1).getChildAt(0)
        assertEquals("Eiffel Tower", row.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Champ de Mars, Paris", row.findViewById<TextView>(R.id.content).text.toString())
        row.performClick()
        assertEquals(true, search.isFinishing)

        // Hands the search screen's result code and intent back to the main screen, as a return
        // from it would.
        shadowOf(main).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        idle()
        // Two more seconds of looper time let the camera move finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val map = (main.supportFragmentManager.findFragmentByTag("fragment") as GenericMapFragment).googleMapNew!!
        assertEquals(LatLng(48.8584, 2.2945), map.cameraPosition.target)
    }

    @Test
    fun fewerThanThreeLettersSearchNothingAndTheAttributionOpensTheOsmCopyright() {
        val screen: ActivityController<ActivityAutocomplete> = Robolectric.buildActivity(ActivityAutocomplete::class.java).setup()
        search(screen.get(), "eif")
        // "eif" has three letters and finds the place; the two-letter "ei" that follows clears the
        // list to zero rows.
        rows(screen.get(), 1)
        search(screen.get(), "ei")
        rows(screen.get(), 0)
        // Only "eif" reached the geocoder, so the two-letter query never did.
        assertEquals(listOf("eif"), NamedGeocoder.asked)

        screen.get().findViewById<TextView>(R.id.attribution).performClick()
        val opened = shadowOf(screen.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://osm.org/copyright", opened.dataString)
        // back from the page, searching still works
        screen.pause().resume()
        search(screen.get(), "eiffel")
        rows(screen.get(), 1)
    }
}
