/*
 * Exercises the main map screen (GenericMapFragment inside MapsMainActivity), reached through the
 * launcher activity as a user would. start grants location access, builds the splash and main
 * screens, and waits for the GoogleMap. Tests then feed fixes, touches and point-of-interest taps
 * and read back markers, the camera, the place panel (HelpMenu) and its info windows. Saved places
 * live in the PlaceManager and LocalDataHelper singletons, and the geocoder is rebuilt before each
 * test. Private map and library state (lines, markers, style, cluster zoom) is read by reflection.
 */
package com.brivono.test.newui

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import com.brivono.test.location.LTrackerService
import com.brivono.test.location.tracks.SavedTracksActivity
import com.google.android.gms.maps.model.Marker
import com.brivono.test.clusters.ClusterMarkerController
import com.brivono.test.map.MapHandler
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.android.gms.maps.model.Polyline
import geo.CoordinateFormatter
import java.util.TimeZone
import unnamed.NewLocation
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.Address
import android.net.Uri
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.brivono.test.ui.HelpMenu
import com.brivono.test.ui.MapsActivity
import com.brivono.test.ui.MapsMainActivity
import android.Manifest
import com.brivono.test.utils.GeoCoderManager
import com.brivono.test.utils.InternalGeoCoder
import com.example.sharedlogic.models.PlacesTypes
import com.google.android.gms.maps.model.PointOfInterest
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.util.Locale
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.preference.PreferenceManager
import com.brivono.test.R
import com.brivono.test.location.tracks.LocationTracksManager
import com.brivono.test.places.PlaceManager
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.util.LocalDataHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The map screen: GenericMapFragment in the main screen, started from the launcher, on the Maps stand-in. */
@RunWith(RobolectricTestRunner::class)
class GenericMapFragmentTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun processStart() {
        // the geocoder made again on this test's Geocoder (the singleton outlives a test)
        GeoCoderManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        GeoCoderManager.init(app)
    }

    private fun idle(ms: Long = 0) {
        // Moves the clock by ms first, then runs whatever the moved clock made due, including
        // tasks posted while those ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [done] holds (work goes Main -> IO -> Main, renders run on a pool; a generous deadline). */
    private fun <T> await(read: () -> T, done: (T) -> Boolean = { it != null }): T {
        // A wall-clock deadline of 60 s, checked against real time rather than the looper's clock.
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            idle()
            val value = read()
            if (done(value)) return value
            Thread.sleep(10)
        }
        // fail always throws; the throw below only completes the function's T return.
        fail("condition not reached")
        throw IllegalStateException()
    }

    private fun setting(key: String, value: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit()

    private fun savedPlace(lat: Double, lng: Double, name: String): LocationObject {
        val place = LocationObject(LatLng(lat, lng), name, null)
        PlaceManager.getInstance().addPlace(place)
        // addPlace returns before the place is stored, so the test waits until a stored place
        // carries the name.
        await({ runBlocking { PlaceManager.getInstance().getPlaces() }.any { it.name == name } }) { it }
        return place
    }

    private var screen: ActivityController<MapsMainActivity>? = null

    /** Leaving the main screen ends its location feed (kept in a singleton that outlives a test). */
    @After
    fun leave() {
        // Each step is skipped when no screen was started.
        screen?.pause()?.stop()?.destroy()
    }

    /** The launcher (location allowed), then the main screen with the intent it started, the activities it started drained. */
    private fun start(): ActivityController<MapsMainActivity> {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val splash = Robolectric.buildActivity(MapsActivity::class.java, launcher.setClassName(app, MapsActivity::class.java.name)).setup().get()
        // The splash screen forwards to the main screen; its recorded start intent is reused to
        // build the main screen.
        val main = await({ shadowOf(splash).nextStartedActivity })
        val controller = Robolectric.buildActivity(MapsMainActivity::class.java, main).setup().also { screen = it }
        await({ controller.get().mapFragment.googleMap })
        idle()
        // Pops every start recorded so far, so started() in a test sees only starts the test
        // itself caused.
        while (shadowOf(app).nextStartedActivity != null) Unit
        return controller
    }

    private val MapsMainActivity.mapFragment: GenericMapFragment
        get() = supportFragmentManager.findFragmentByTag("fragment") as GenericMapFragment

    /**
     * Non-null only after start's await on googleMap; read earlier it throws.
     */
    private val MapsMainActivity.map: GoogleMap get() = mapFragment.googleMap!!

    private fun MapsMainActivity.click(id: Int) {
        mapFragment.requireView().findViewById<View>(id).performClick()
        // One second of looper time lets camera moves and delayed work from the click complete.
        idle(1000)
    }

    /** A fix of the device, which the main screen's location feed brings to the map. */
    private fun fix(lat: Double, lng: Double) {
        // Unlike RouteTrackingTest's fixes, this one carries no accuracy or elapsed time.
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = lat
        location.longitude = lng
        location.time = System.currentTimeMillis()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        idle()
    }

    @Test
    fun savedPlacesBecomeMarkersAndTheMapControlsWork() {
        val louvre = savedPlace(48.8606, 2.3376, "Louvre")
        val orsay = savedPlace(48.86, 2.3266, "Orsay")
        val host = start().get()
        val mapManager = host.mapFragment.mapManager

        // no fix yet: the button asks for location updates; the first fix centres the map (the places
        // are drawn when the camera settles); the button then toggles follow mode
        host.click(R.id.my_location)
        fix(48.8584, 2.2945)
        assertEquals(LatLng(48.8584, 2.2945), host.map.cameraPosition.target)
        assertEquals(louvre.location, await({ mapManager.getMarkerForLocation(louvre.location) }).position)
        assertNotNull(mapManager.getMarkerForLocation(orsay.location))
        host.click(R.id.my_location)
        assertTrue(mapManager.isAutoFollow)
        // away from the fix, the button moves the camera back and ends follow mode
        host.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(LatLng(40.0, -3.0)))
        host.click(R.id.my_location)
        assertEquals(LatLng(48.8584, 2.2945), host.map.cameraPosition.target)
        assertFalse(mapManager.isAutoFollow)

        val zoom = host.map.cameraPosition.zoom
        host.click(R.id.zoom_in_button)
        // One zoom-in adds exactly 1; two zoom-outs then end 1 below the start.
        assertEquals(zoom + 1, host.map.cameraPosition.zoom)
        host.click(R.id.zoom_out_button)
        host.click(R.id.zoom_out_button)
        assertEquals(zoom - 1, host.map.cameraPosition.zoom)

        host.click(R.id.change_map_type)
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, host.map.mapType)
        // The chosen type is also written to LocalDataHelper.
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, LocalDataHelper.getMapType())

        host.mapFragment.switchNightMode()
        assertTrue(LocalDataHelper.isNightModeEnabled())
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, host.map.mapType)
        // Night mode resets the type to normal and applies the JSON of the map_night raw resource.
        assertEquals(raw(R.raw.map_night), styleOf(host.map))

        host.click(R.id.toggle_full_screen)
        assertTrue(LocalDataHelper.isFullScreen())
    }

    private fun MapsMainActivity.mapView(): View =
        mapFragment.childFragmentManager.findFragmentById(R.id.map)!!.requireView()

    /** A finger tap (or a long press) on the map, [dx] right of its middle. */
    private fun MapsMainActivity.touchMap(longPress: Boolean = false, dx: Float = 0f) {
        val view = mapView()
        // dx shifts the touch right in pixels; 100 px moves off a marker drawn at the centre.
        val x = view.width / 2f + dx
        val y = view.height / 2f
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // One second down is longer than the long-press timeout, so the gesture counts as a long
        // press.
        if (longPress) idle(1000)
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        // past the double-tap timeout, so that a next tap is a tap of its own
        idle(500)
    }

    /** A tap on a point of interest (the stand-in map draws none, so its listener is called as the map would). */
    private fun MapsMainActivity.poiClick(poi: PointOfInterest) {
        (GoogleMap::class.java.getDeclaredField("poiClickListener").apply { isAccessible = true }
            .get(map) as GoogleMap.OnPoiClickListener).onPoiClick(poi)
        idle()
    }

    private val MapsMainActivity.panel: HelpMenu get() = mapFragment.requireView().findViewById(R.id.help_menu)

    private fun MapsMainActivity.shown(id: Int) = mapFragment.requireView().findViewById<View>(id).visibility == View.VISIBLE

    /** The text of the info window's view [id], once the window is on the map. */
    private fun MapsMainActivity.window(id: Int): String = mapView().findViewById<TextView>(id)?.text?.toString() ?: ""

    private fun address(line: String) {
        // Reaches the Geocoder inside the app's geocoder, rebuilt in processStart, and sets its
        // single answer.
        val geocoder = GeoCoderManager::class.java.getDeclaredField("internalGeoCoder").apply { isAccessible = true }
            .get(GeoCoderManager.instance) as InternalGeoCoder
        shadowOf(geocoder.geoCoder).setFromLocation(listOf(Address(Locale.US).apply { setAddressLine(0, line) }))
    }

    @Test
    fun aTapDropsATemporaryPlaceWithItsAddressAndAPointOfInterestBecomesOne() {
        address("1 Rue de Rivoli, Paris")
        val host = start().get()
        host.touchMap()
        // The panel opens at once, and the address fills in when the lookup returns.
        val place = await({ host.panel.locationObject }) { it?.address != null }!!
        assertTrue(place.isNew)
        assertEquals("1 Rue de Rivoli, Paris", place.address)
        // A new place shows Save but not Delete.
        assertTrue(host.shown(R.id.help_menu) && host.shown(R.id.place_save) && !host.shown(R.id.place_delete))
        // the temporary marker's window shows the address looked up for it
        assertEquals("1 Rue de Rivoli, Paris", await({ host.window(R.id.snippet) }) { it.isNotEmpty() })

        host.poiClick(PointOfInterest(LatLng(48.8606, 2.3376), "place-louvre", "Musée du Louvre"))
        val tapped = await({ host.panel.locationObject }) { it?.name == "Musée du Louvre" }!!
        assertTrue(tapped.isNew)
        // The point of interest's id and name are carried into the panel's place.
        assertEquals("place-louvre", tapped.place_id)
        assertEquals("Musée du Louvre", await({ host.window(R.id.title) }) { it.isNotEmpty() })
    }

    @Test
    fun withTheLongPressSettingALongPressDropsThePlaceAndATapClosesThePanel() {
        setting("long_press", true)
        val host = start().get()
        host.touchMap()
        // With long_press on, an ordinary tap does not open the panel.
        assertFalse(host.shown(R.id.help_menu))
        host.touchMap(longPress = true)
        assertTrue(await({ host.panel.locationObject }) { it != null }!!.isNew)
        assertTrue(host.shown(R.id.help_menu))
        // A tap away from the dropped marker closes the panel.
        host.touchMap(dx = 100f)
        idle(1000)
        assertFalse(host.shown(R.id.help_menu))
    }

    private fun places() = runBlocking { PlaceManager.getInstance().getPlaces() }

    @Test
    fun thePanelSavesEditsAndDeletesThePlace() {
        savedPlace(48.8584, 2.2945, "Eiffel")
        address("5 Avenue Anatole France, Paris")
        // Sets the type that a place saved from the panel takes.
        LocalDataHelper.setLastSelectedLocationType(PlacesTypes.FOOD)
        val host = start().get()
        val mapManager = host.mapFragment.mapManager
        fix(48.8584, 2.2945)
        // The only stored place, read back so its location matches what the marker manager holds.
        val eiffel = places().single()
        await({ mapManager.getMarkerForLocation(eiffel.location) })

        // a tapped spot is saved with the type chosen last and gets its marker
        host.touchMap(dx = 100f)
        val tapped = await({ host.panel.locationObject }) { it?.address != null }!!
        host.click(R.id.place_save)
        val saved = await({ places() }) { it.size == 2 }.single { it.name != "Eiffel" }
        assertEquals("5 Avenue Anatole France, Paris", saved.address)
        assertEquals(PlacesTypes.FOOD, saved.type)
        assertNotNull(await({ mapManager.getMarkerForLocation(tapped.location) }))
        // A saved place switches the panel to Edit and Delete.
        assertTrue(host.shown(R.id.place_edit) && host.shown(R.id.place_delete) && !host.shown(R.id.place_save))
        // deleted from the panel at once, it leaves the stored places, the map and the panel
        host.click(R.id.place_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await({ places() }) { list -> list.none { it.location == tapped.location } }
        idle(1000)
        assertEquals(null, mapManager.getMarkerForLocation(tapped.location))
        assertFalse(host.shown(R.id.help_menu))

        // a stored place: its marker opens the panel
        host.touchMap()
        assertEquals("Eiffel", await({ host.panel.locationObject }) { it?.name == "Eiffel" }!!.name)
        host.click(R.id.place_edit)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.input_name).setText("Tour Eiffel")
        dialog.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        await({ places() }) { list -> list.any { it.name == "Tour Eiffel" } }
        // The marker's tag holds the renamed place after the edit.
        assertEquals("Tour Eiffel", (await({ mapManager.getMarkerForLocation(eiffel.location) }).tag as LocationObject).name)
    }

    @Test
    fun aPlaceSavedFromATapKeepsOneMarkerThroughAZoomAndDeletingItLeavesNone() {
        // the marker drawn for a place saved here stays its one marker once the clustering takes it over, and goes with it
        address("5 Avenue Anatole France, Paris")
        val host = start().get()
        val mapManager = host.mapFragment.mapManager
        fix(48.8584, 2.2945)
        host.touchMap(dx = 100f)
        val tapped = await({ host.panel.locationObject }) { it?.address != null }!!
        host.click(R.id.place_save)
        await({ places() }) { it.size == 1 }
        // The live list the map keeps, so at() counts the current markers each time it is called.
        val markers = GoogleMap::class.java.getDeclaredField("markers").apply { isAccessible = true }.get(host.map) as List<*>
        val at = { markers.count { (it as Marker).position == tapped.location } }
        host.click(R.id.zoom_in_button)
        // Waits for the cluster renderer to finish a pass at the new zoom before counting.
        await({ renderedZoom(mapManager) }) { it == host.map.cameraPosition.zoom }
        assertEquals(1, at())
        host.click(R.id.place_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await({ places() }) { it.isEmpty() }
        host.click(R.id.zoom_out_button)
        await({ renderedZoom(mapManager) }) { it == host.map.cameraPosition.zoom }
        // After deletion and a re-render, no marker is left at the spot.
        assertEquals(0, at())
    }

    /** The zoom of the cluster renderer's last finished pass (library state, read by reflection). */
    private fun renderedZoom(mapManager: Any): Float {
        fun field(type: Class<*>, name: String, of: Any?) = type.getDeclaredField(name).apply { isAccessible = true }.get(of)
        // Follows MapHandler.markersManager, then ClusterMarkerController.clusterRenderer;
        // mapManager is typed Any because only reflection uses it.
        val renderer = field(ClusterMarkerController::class.java, "clusterRenderer", field(MapHandler::class.java, "markersManager", mapManager))
        return DefaultClusterRenderer::class.java.getDeclaredField("mZoom").apply { isAccessible = true }.getFloat(renderer)
    }

    private fun MapsMainActivity.overflow(item: Int) {
        // The overflow button opens a popup; the item is triggered through the popup's menu.
        click(R.id.place_overflow)
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
        idle()
    }

    private fun MapsMainActivity.started(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun thePanelSharesCopiesBookmarksAndOpensOtherApps() {
        // These three settings are turned off so the shared text holds only name and address.
        setting("sharing_timestamp", false)
        setting("sharing_my_location_url", false)
        setting("sharing_coordinates", false)
        val place = savedPlace(48.8606, 2.3376, "Louvre")
        val host = start().get()
        // shown once drawn, as a user sees it (a late-drawn copy would take over the panel)
        await({ host.mapFragment.mapManager.getMarkerForLocation(place.location) })
        host.mapFragment.mapManager.displayPlace(place)
        val shown = await({ host.panel.locationObject }) { it != null }!!
        // Set on the panel's own object, which the share and copy actions read.
        shown.address = "Rue de Rivoli, Paris"

        host.click(R.id.place_share)
        val share = host.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Commas in the address become full stops: "Rue de Rivoli, Paris" becomes "Rue de Rivoli.
        // Paris".
        assertEquals("Louvre\nRue de Rivoli. Paris\n", share.getStringExtra(Intent.EXTRA_TEXT))

        val clipboard = app.getSystemService(ClipboardManager::class.java)
        host.overflow(R.id.place_copy_address)
        assertEquals("Rue de Rivoli. Paris", clipboard.primaryClip!!.getItemAt(0).text)
        host.overflow(R.id.place_copy_coordinates)
        // the setting "copy as a link" is on by default
        assertEquals("Louvre \nhttps://maps.google.com/maps?q=48.8606+2.3376", clipboard.primaryClip!!.getItemAt(0).text)

        host.overflow(R.id.place_bookmark)
        assertEquals(listOf("Louvre"), LocalDataHelper.getPinnedItems().map { it.name })

        host.overflow(R.id.place_external_app)
        assertEquals(LocationObject.getPlaceURL(place), host.started().data)
        host.overflow(R.id.place_streetview)
        assertEquals("google.streetview:cbll=48.8606,2.3376", host.started().dataString)

        host.click(R.id.place_navigate)
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=48.8606,2.3376", host.started().dataString)
        setting("auto_car_navigation", true)
        host.click(R.id.place_navigate)
        assertEquals("google.navigation:q=48.8606,2.3376", host.started().dataString)
        // Waze chosen but not installed: its store page
        setting("waze_navigation", true)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"))
        shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" }
        })
        // From here, an activity start that no app can handle throws, so the navigation intent
        // fails and only the registered store page opens.
        shadowOf(app).checkActivities(true)
        host.click(R.id.place_navigate)
        assertEquals(store.data, host.started().data)
    }

    @Test
    fun theInfoWindowShowsNameDescriptionAddressAndDistanceInTheChosenUnits() {
        // Keeps the time stamp out of the window's description, which then shows only "Museum".
        setting("timestamp_desc", false)
        PlaceManager.getInstance().addPlace(LocationObject(LatLng(48.8606, 2.3376), "Louvre", null).apply {
            description = "Museum"
            address = "Rue de Rivoli, Paris"
        })
        val host = start().get()
        fix(48.8584, 2.2945)
        val louvre = await({ places() }) { it.isNotEmpty() }.single()
        val marker = await({ host.mapFragment.mapManager.getMarkerForLocation(louvre.location) })
        host.mapFragment.mapManager.displayMarkerForObject(louvre)
        assertEquals("Louvre", host.window(R.id.title))
        assertEquals("Museum", host.window(R.id.snippet))
        assertEquals("Rue de Rivoli, Paris", host.window(R.id.address))
        // 0.0431° of longitude at 48.86° is about 3158 m, plus about 245 m north, roughly 3.16 km,
        // or 1.97 mi.
        assertEquals("3.16km", host.window(R.id.distance))
        setting("use_metric_system", false)
        // Reshown so that the distance is formatted again with the new setting.
        marker.showInfoWindow()
        assertEquals("1.97mi", host.window(R.id.distance))

        // an unnamed place is titled by its coordinates, in degrees, minutes and seconds if chosen
        setting("show_dms", true)
        host.touchMap(dx = 100f) // closes the open place
        host.poiClick(PointOfInterest(LatLng(48.86, 2.295), "place-1", null))
        val spot = await({ host.panel.locationObject }) { it?.isNew == true }!!
        // The point of interest has no name, so the title is its coordinates in DMS.
        assertEquals(CoordinateFormatter.convertToDMS(spot.location), await({ host.window(R.id.title) }) { it.contains("°") })
    }

    @Test
    fun theSelectedPlaceCameraAndZoomSurviveAConfigurationChange() {
        savedPlace(48.8584, 2.2945, "Eiffel")
        val controller = start()
        fix(48.8584, 2.2945)
        await({ controller.get().mapFragment.mapManager.getMarkerForLocation(LatLng(48.8584, 2.2945)) })
        controller.get().touchMap()
        await({ controller.get().panel.locationObject }) { it?.name == "Eiffel" }
        controller.get().click(R.id.zoom_in_button)
        val camera = controller.get().map.cameraPosition

        // The activity is rebuilt, and the panel's place, camera and zoom are restored from saved
        // state.
        controller.recreate()
        val host = controller.get()
        await({ host.mapFragment.googleMap })
        assertEquals(camera.target, host.map.cameraPosition.target)
        assertEquals(camera.zoom, host.map.cameraPosition.zoom)
        assertEquals("Eiffel", await({ host.panel.locationObject }) { it != null }!!.name)
        assertTrue(host.shown(R.id.help_menu) && host.shown(R.id.place_delete))
    }

    /** The points of the route line on the stand-in map (it keeps its lines without exposing them). */
    private fun route(map: GoogleMap): List<LatLng> {
        val lines = GoogleMap::class.java.getDeclaredField("polylines").apply { isAccessible = true }.get(map) as List<*>
        // singleOrNull gives an empty route when the map holds no line or more than one line.
        return (lines.singleOrNull() as Polyline?)?.points ?: emptyList()
    }

    @Test
    fun aRecordingTrackIsDrawnAndItsStopButtonOpensTheSavedTracks() {
        setting("show_route_main_screen", true)
        // Makes the screen see the tracker as running, so it shows the recording route and its
        // stop button.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(app, LTrackerService::class.java)
        }))
        val tracks = LocationTracksManager.getInstance()
        tracks.startRouteTracking { }
        await({ tracks.getCurrentTrack() })
        // points a second apart, about 30 m from each other
        tracks.addLocation(LatLng(48.8584, 2.2945))
        Thread.sleep(1000)
        tracks.addLocation(LatLng(48.8586, 2.2948))
        await({ tracks.getCurrentTrack()!!.distance }) { it > 0 }

        val host = start().get()
        assertTrue(host.shown(R.id.tracking_fab))
        // each new point redraws the whole line
        tracks.addLocation(LatLng(48.8588, 2.2951))
        val line = await({ route(host.map) }) { it.size == 3 }
        // Three points are drawn, starting at the first point and ending at the new one.
        assertEquals(listOf(LatLng(48.8584, 2.2945), LatLng(48.8588, 2.2951)), listOf(line.first(), line.last()))

        host.click(R.id.tracking_fab)
        // Stopping removes the line and hides the button.
        assertEquals(emptyList<LatLng>(), route(host.map))
        assertFalse(host.shown(R.id.tracking_fab))
        val saved = host.started()
        assertEquals(SavedTracksActivity::class.java.name, saved.component!!.className)
        assertTrue(saved.getBooleanExtra("displayLastRoute", false))
    }

    @Test
    fun theLiveLocationCardShowsThePositionItsTimeAndAddressAndCopiesThem() {
        address("Champ de Mars, Paris")
        // Makes the shown time independent of the machine's zone: 1 700 000 000 000 ms is shown as
        // 22:13:20 in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val host = start().get()
        // what the live-location polling hands over for a shared position
        host.mapFragment.updateLiveLocationView(true, NewLocation(LatLng(48.8584, 2.2945), 12, null, 1_700_000_000_000))
        val card = host.mapFragment.requireView().findViewById<View>(R.id.live_location_view)
        assertEquals(View.VISIBLE, card.visibility)
        // Coordinates are shown with six decimals, separated by a space.
        assertEquals("48.858400 2.294500", card.findViewById<TextView>(R.id.coordinates).text.toString())
        assertEquals("Updated: 22:13:20", card.findViewById<TextView>(R.id.time).text.toString())
        assertEquals("Champ de Mars, Paris",
            await({ card.findViewById<TextView>(R.id.address).text.toString() }) { it.isNotEmpty() })

        val clipboard = app.getSystemService(ClipboardManager::class.java)
        card.findViewById<View>(R.id.overflow_button).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.place_copy_address, 0)
        // The address is copied with commas turned into full stops, as in the place panel.
        assertEquals("Champ de Mars. Paris", clipboard.primaryClip!!.getItemAt(0).text)
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.place_copy_coordinates, 0)
        assertEquals("48.858400 2.294500", clipboard.primaryClip!!.getItemAt(0).text)

        host.mapFragment.changeLiveLocationViewVisibility(false)
        assertEquals(View.GONE, card.visibility)
    }

    private fun raw(id: Int) = app.resources.openRawResource(id).bufferedReader().readText()

    /** The JSON style the stand-in map holds (it keeps it without drawing it). */
    private fun styleOf(map: GoogleMap): String {
        val style = GoogleMap::class.java.getDeclaredField("style").apply { isAccessible = true }.get(map)
        // The style object holds its JSON in a private json field.
        return style.javaClass.getDeclaredField("json").apply { isAccessible = true }.get(style) as String
    }
}
