/*
 * Starts the app the way the launcher does and checks the main screen's map, drawer, toolbar,
 * permission flow, pins, full screen, screenshot and export. openMain() resolves the launcher
 * activity, lets it start the main screen, and builds MapsMainActivity from the intent it sent;
 * start() keeps that controller in screen. settle() runs the main looper for at least 30 rounds
 * and then until a condition holds, while fix() pushes a location through the shadow
 * LocationManager. Camera checks go through camera(), which lets the camera animation finish
 * first.
 */
package com.brivono.test.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import com.brivono.test.R
import com.brivono.test.location.tracks.SavedTracksActivity
import com.brivono.test.newui.GenericMapFragment
import com.brivono.test.ui.autocomplete.ActivityAutocomplete
import com.brivono.test.ui.subscription.UpgradeToProActivity
import com.brivono.test.utils.GeoCoderHelper
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.util.LocalDataHelper
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import backend.GeocoderServer
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The main screen as the launcher opens it: map fragment, drawer, toolbar, permission, pins, display and screenshot. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper a while, and on until [done] holds (background work: a generous deadline). */
    private fun settle(done: () -> Boolean = { true }) {
        // A 60 s deadline for background work, such as lookups and the screenshot task.
        val end = System.currentTimeMillis() + 60_000
        var rounds = 0
        // For the first 30 rounds, done() is not even evaluated. A call with the default condition
        // therefore always runs 30 rounds, or at least about 150 ms of sleeps.
        while (rounds++ < 30 || !done()) {
            // Fails once the deadline has passed without [done] holding.
            assertTrue("condition not reached", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5)
        }
    }

    /** Launcher (free user, no interstitial unit), then the main screen with the intent the splash started. */
    private fun openMain(): MapsMainActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() throws unless the package has exactly one launcher activity.
        val name = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        // Builds that launcher activity with the launcher intent, as the system would start it.
        val splash = Robolectric.buildActivity(MapsActivity::class.java, Intent(launcher).setClassName(app, name)).setup().get()
        settle()
        // The intent the splash screen started becomes the main screen's intent, so its extras and
        // action pass through as in the app.
        return start(shadowOf(splash).nextStartedActivity)
    }

    /**
     * Set by start(); the tests use it to pause and resume the screen that openMain() built.
     */
    private var screen: ActivityController<MapsMainActivity>? = null

    private fun start(intent: Intent): MapsMainActivity {
        screen = Robolectric.buildActivity(MapsMainActivity::class.java, intent).setup()
        settle()
        return screen!!.get()
    }

    /** Draws frames as the display would, so that the drawer's slide animation runs. */
    private fun frames(main: Activity) {
        // A small 10×10 canvas is enough: drawing only has to run the view tree's animation steps.
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888))
        // 30 frames of 20 ms advance the clock by 600 ms in total, drawing the decor view after
        // each step.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); main.window.decorView.draw(frame) }
    }

    private fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    private fun drawerItem(main: MapsMainActivity, id: Int) {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        settle()
    }

    /**
     * The map fragment is found by its tag "fragment".
     */
    private fun map(main: MapsMainActivity) = main.supportFragmentManager.findFragmentByTag("fragment") as GenericMapFragment

    /** Where the camera ends once its animation has run. */
    private fun camera(main: MapsMainActivity): LatLng {
        // Two seconds of looper time let the camera animation reach its target; googleMapNew must
        // be ready by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return map(main).googleMapNew!!.cameraPosition.target
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The map sits in the container and the screen is kept on. The toolbar's nav button opens the
     * drawer, and drawer and toolbar items start their screens. Back must be pressed twice within
     * a short window to leave.
     */
    @Test
    fun mainScreenHostsMapDrawerAndToolbarAndLeavesOnSecondBack() {
        grantLocation()
        val main = openMain()
        assertTrue(map(main).id == R.id.container || map(main).view!!.parent == main.findViewById(R.id.container))
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        val toolbar = main.findViewById<MaterialToolbar>(R.id.toolbar)
        val drawer = main.findViewById<DrawerLayout>(R.id.main_drawer_layout_container)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        frames(main)
        assertTrue(drawer.isDrawerVisible(GravityCompat.START))
        drawerItem(main, R.id.nav_my_tracks)
        assertEquals(SavedTracksActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        (toolbar.menu as MenuBuilder).performItemAction(toolbar.menu.getItem(0), 0)
        assertEquals(ActivityAutocomplete::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        (toolbar.menu as MenuBuilder).performItemAction(toolbar.menu.getItem(1), 0)
        assertEquals(UpgradeToProActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        frames(main)
        // Choosing a drawer item closed the drawer; the frames let the close animation finish.
        assertFalse(drawer.isDrawerVisible(GravityCompat.START))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals(app.getString(R.string.click_again), ShadowToast.getTextOfLatestToast())
        // The test expects the double-back window to have passed after 2100 ms. The next back
        // counts as a first one again, and only the one after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /**
     * Without permission, the screen explains and then requests code 123. A denial shows the
     * explanation text, and a grant followed by a resume shows the fix in the coordinates text.
     */
    @Test
    fun locationPermissionIsExplainedRequestedAndItsGrantShowsMyPosition() {
        val main = openMain()
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(123, shadowOf(main).lastRequestedPermission.requestCode)
        main.onRequestPermissionsResult(123, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        settle()
        assertEquals(app.getString(R.string.location_permission_explanation),
            latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        grantLocation()
        main.onRequestPermissionsResult(123, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The screen starts its location updates again on resume, now that permission has been
        // granted.
        screen!!.pause().resume()
        settle()
        fix(32.0853, 34.7818)
        // The coordinates appear with six decimals, so 32.0853 reads as "32.085300".
        assertTrue(main.findViewById<TextView>(R.id.coordinates_text).text.startsWith("32.085300, 34.781800"))
    }

    /** A fix once the fixes' interval (5 s) has passed. */
    private fun fix(lat: Double, lng: Double) {
        // The 5 s idle comes first, so the feed's interval has passed when the fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        settle()
    }

    /**
     * The address panel is filled from the web reverse geocoder's nearest place. A fix far from
     * every known place leaves it empty; a fix near the street address shows it formatted.
     */
    @Test
    fun theAddressPanelShowsTheNearestPlaceOfTheReverseGeocoder() {
        val geocoder = GeocoderServer.start(0)
        try {
            // One place has full address parts; the other has only a name.
            geocoder.addPlaces("""[{"lat": 32.0853, "lon": 34.7818, "street": "Rothschild Blvd", "housenumber": "1",
                "postcode": "6688101", "city": "Tel Aviv", "country": "Israel"}, {"lat": 32.1, "lon": 34.8, "name": "Park"}]""")
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(GeoCoderHelper.GEOCODER_URL_KEY, geocoder.baseUrl()).commit()
            grantLocation()
            val main = openMain()
            screen!!.pause().resume() // the location feed of an earlier test's screen (still resumed) gives way to this one
            // The activity scope's Job; its children are the lookups still running.
            val lookups = main.getCoroutineScope().coroutineContext[Job]!!
            val address = main.findViewById<TextView>(R.id.address_text)
            // Robolectric's Geocoder knows no address, so the lookups go to the web service
            fix(31.0, 35.0)
            // Waits for the lookups to finish, so the empty text is a real result and not merely
            // unfinished work.
            settle { lookups.children.none() }
            assertEquals("", address.text.toString())
            fix(32.0855, 34.7819)
            settle { address.text.isNotEmpty() }
            // The format is street and house number, then postcode, city and country, joined by ",
            // ".
            assertEquals("Rothschild Blvd 1, 6688101, Tel Aviv, Israel", address.text.toString())
        } finally {
            geocoder.stop()
        }
    }

    /**
     * The dialog's neutral button stores "don't ask again", so opening the screen again shows no
     * new dialog.
     */
    @Test
    fun dontAskAgainIsStored() {
        openMain()
        latestDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        settle()
        assertFalse(LocalDataHelper.showPermissionRequest())
        val shown = ShadowDialog.getShownDialogs().size
        openMain()
        // An unchanged dialog count proves that the second launch asked for nothing.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun inputCoordinatesDropsPinOrRejectsInvalidEntry() {
        grantLocation()
        val main = openMain()
        // Opens the coordinates dialog from the drawer each time, fills in both fields and
        // confirms.
        fun enter(lat: String, lng: String) {
            drawerItem(main, R.id.nav_coordinates)
            val dialog = latestDialog()
            dialog.findViewById<EditText>(R.id.input_latitude)!!.setText(lat)
            dialog.findViewById<EditText>(R.id.input_longitude)!!.setText(lng)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle()
        }
        // A non-numeric latitude is rejected with a toast.
        enter("abc", "34.5")
        assertEquals(app.getString(R.string.invalid_coordinates_input), ShadowToast.getTextOfLatestToast())
        enter("40.7128", "-74.006")
        // A valid entry moves the camera to exactly that point.
        assertEquals(LatLng(40.7128, -74.006), camera(main))
    }

    @Test
    fun geoLinkSearchResultAndSavedPlaceAreShownOnTheMap() {
        grantLocation()
        // A geo: URI whose query holds the coordinates and a label in brackets; single() requires
        // exactly one activity in the package to handle it.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=48.8584,2.2945(Eiffel)")).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(view, 0).single().activityInfo.name
        val main = start(Intent(view).setClassName(app, name))
        // Gives the screen time to handle the intent before the camera is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        assertEquals(LatLng(48.8584, 2.2945), camera(main))
        val chosen = LocationObject(LatLng(51.5007, -0.1246))
        // Result code 2224 with a "chosen" extra moves the camera to that place.
        shadowOf(main).callOnActivityResult(2224, Activity.RESULT_OK, Intent().putExtra("chosen", chosen))
        settle()
        assertEquals(chosen.location, camera(main))
        val saved = LocationObject(LatLng(41.8902, 12.4922))
        // Result code 128 with an "extra_location_obj" extra does the same for a saved place.
        shadowOf(main).callOnActivityResult(128, Activity.RESULT_OK, Intent().putExtra("extra_location_obj", saved))
        settle()
        assertEquals(saved.location, camera(main))
    }

    /**
     * Full screen is stored and hides the top layout, and it stays hidden after recreation. The
     * settings and policy items start their screens, and one preference opens the system location
     * settings.
     */
    @Test
    fun fullScreenIsStoredAndKeptAcrossRotationAndMenuOpensSettingsAndPolicy() {
        grantLocation()
        // Built straight from an explicit intent, without going through the launcher.
        val controller = Robolectric.buildActivity(MapsMainActivity::class.java, Intent(app, MapsMainActivity::class.java)).setup()
        settle()
        controller.get().toggleFullScreen()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(LocalDataHelper.isFullScreen())
        val top = { controller.get().findViewById<View>(R.id.top_layout).visibility }
        assertEquals(View.GONE, top())
        // Recreation builds a new activity; the hidden top layout must come from the stored
        // setting.
        controller.recreate()
        settle()
        assertEquals(View.GONE, top())
        val main = controller.get()
        drawerItem(main, R.id.settings)
        assertEquals(OldSettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        drawerItem(main, R.id.nav_policy)
        assertEquals("https://www.iubenda.com/privacy-policy/YOUR_POLICY_ID", shadowOf(main).nextStartedActivity.dataString)
        val settings = Robolectric.buildActivity(OldSettingsActivity::class.java).setup().get()
        @Suppress("DEPRECATION")
        settings.findPreference("open_settings_location").onPreferenceClickListener.onPreferenceClick(null)
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(settings).nextStartedActivity.action)
    }

    /**
     * The screenshot is written as a JPEG and offered through a chooser. Import/export is started
     * for result 151, and the export callbacks show a success dialog or an error toast.
     */
    @Test
    fun screenshotIsSavedAsJpegAndShared() {
        grantLocation()
        val main = openMain()
        drawerItem(main, R.id.nav_screenshot)
        // the JPEG is written by a background task, which then offers it for sharing
        fun started() = generateSequence { shadowOf(main.application).nextStartedActivity } +
            generateSequence { shadowOf(main).nextStartedActivity }
        var chooser: Intent? = null
        // Each call to started() drains the started-activity queues of both the application and
        // the activity, until one of them returns null, and looks for the chooser among those
        // intents.
        settle { chooser = started().firstOrNull { it.action == Intent.ACTION_CHOOSER }; chooser != null }
        assertEquals("image/jpeg", (chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.type)
        // Searches the external files directory, where one exists, and the internal files
        // directory, for any .jpg file.
        val jpegs = listOfNotNull(app.getExternalFilesDir(null), app.filesDir).flatMap { it.walk().filter { f -> f.name.endsWith(".jpg") }.toList() }
        assertTrue(jpegs.isNotEmpty())
        // JPEG files begin with the bytes FF D8, so this checks real JPEG content, not just the
        // file name.
        assertNotNull(jpegs.first().readBytes().take(2).takeIf { it == listOf(0xFF.toByte(), 0xD8.toByte()) })
        drawerItem(main, R.id.nav_import_export)
        val export = shadowOf(main).nextStartedActivityForResult
        assertEquals(151, export.requestCode)
        main.onExportSuccess()
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text
            .startsWith(app.getString(R.string.export_success)))
        main.onExportError()
        assertEquals(app.getString(R.string.export_error), ShadowToast.getTextOfLatestToast())
    }
}
