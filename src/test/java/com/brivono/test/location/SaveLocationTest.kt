/*
 * Checks that the save-location service saves the device's first fix as a place and drives the
 * notification's Edit and Stop actions. startAndFix grants location access, starts the service
 * from the intent its own startService records, and feeds it one GPS fix. The tests then poll the
 * posted notification and the stored places with await, which runs one main-looper task at a time.
 * The geocoder is shared for the whole process, so a test sets its answer before starting the
 * service and tearDown empties it again.
 */
package com.brivono.test.location

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.brivono.test.R
import com.brivono.test.newui.EditPlaceActivity
import com.brivono.test.places.PlaceManager
import com.brivono.test.utils.GeoCoderManager
import com.brivono.test.utils.InternalGeoCoder
import com.brivono.test.utils.MapConstants
import com.example.sharedlogic.models.LocationObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

/** Save my location: SaveLocationService started by its intent, its notification's Edit and Stop. */
@RunWith(RobolectricTestRunner::class)
class SaveLocationTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = app.getSystemService(NotificationManager::class.java)
    private val main get() = shadowOf(Looper.getMainLooper())
    /**
     * Set by startAndFix and torn down in tearDown; it stays null in a test that never starts the
     * service.
     */
    private var service: ServiceController<SaveLocationService>? = null

    /** Android's Geocoder of the app's geocoder (made once a process, so it outlives a test). */
    private val geocoder
        get() = shadowOf((GeoCoderManager::class.java.getDeclaredField("internalGeoCoder").apply { isAccessible = true }
            .get(GeoCoderManager.instance) as InternalGeoCoder).geoCoder)

    @After
    fun tearDown() {
        service?.destroy()
        // The geocoder lives for the whole process, so without this a test's canned address would
        // reach the next test's lookup.
        geocoder.setFromLocation(emptyList())
    }

    /**
     * Polls read until done accepts its value, at most 1000 rounds. Each round runs a single
     * pending main-looper task, or sleeps 10 ms when none is queued. An idle looper therefore
     * gives up after about 10 s.
     */
    private fun <T> await(read: () -> T, done: (T) -> Boolean): T {
        repeat(1000) {
            val value = read()
            if (done(value)) return value
            // one task at a time, so that a state that the next task replaces is seen
            if (!main.isIdle) main.runOneTask() else Thread.sleep(10)
        }
        // fail always throws; the throw after it is never reached and only lets the function end
        // with a value of type T.
        fail("condition not reached: ${read()}")
        throw IllegalStateException()
    }

    /** The names of the stored places at this latitude (one row per place: an edit replaces it). */
    private fun stored(lat: Double) = runBlocking { PlaceManager.getInstance().getPlaces() }.filter { it.latitude == lat }.map { it.name }

    /**
     * Null both before the service has posted this notification and after it has been cancelled.
     */
    private fun posted(): Notification? = shadowOf(notifications).getNotification(SaveLocationService.NOTIFICATION_ID)

    private fun Notification.title() = extras.getString(Notification.EXTRA_TITLE)

    /**
     * single throws unless exactly one action carries the given title, so a duplicated or missing
     * button fails the test here.
     */
    private fun Notification.action(title: Int) = actions.single { it.title == app.getString(title) }.actionIntent

    /** Starts the service as its startService does, and feeds it a fix. */
    private fun startAndFix(lat: Double, lng: Double): SaveLocationService {
        // Granted before the start, because the service is only expected to ask for fixes with the
        // permission held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        SaveLocationService.startService(app)
        val started = shadowOf(app).nextStartedService
        // nextStartedService pops the intent that startService recorded, so the service is built
        // exactly as the platform would build it. It then runs onCreate and onStartCommand with
        // flags 0 and start id 1.
        service = Robolectric.buildService(SaveLocationService::class.java, started).create().startCommand(0, 1)
        val foreground = shadowOf(service!!.get()).lastForegroundNotification
        // Before any fix, the foreground notification must already carry the saving_location
        // title.
        assertEquals(app.getString(R.string.saving_location), foreground.title())
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis()
        }
        // Delivered synchronously to the listeners registered on the GPS provider while the
        // service started.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        return service!!.get()
    }

    @Test
    fun theFirstFixIsSavedByItsCoordinatesThenRenamedToItsAddressAndTheServiceStopsItself() {
        geocoder.setFromLocation(listOf(Address(Locale.US).apply { setAddressLine(0, "10 Downing St, London") }))
        val service = startAndFix(51.50336, -0.12765)
        // Waits through intermediate notifications until one is titled location_saved, prefixed to
        // the raw coordinates 51.50336,-0.12765.
        val first = await({ posted() }) { it?.title()?.startsWith(app.getString(R.string.location_saved)) == true }!!
        assertEquals(app.getString(R.string.location_saved) + ": 51.50336,-0.12765", first.title())
        val placeOfEdit = shadowOf(first.action(R.string.edit)).savedIntent
            .getParcelableExtra<LocationObject>(MapConstants.EXTRA_LOCATION_OBJ)!!
        // The place handed to Edit is named in its own form, with the longitude padded to two
        // integer digits (-00.12765), unlike the title.
        assertEquals("51.50336,-00.12765", placeOfEdit.name)

        // The place's single row is first stored under its coordinates and then renamed once the
        // geocoder answers.
        await({ stored(51.50336) }) { it == listOf("10 Downing St, London") }
        // Advances the looper clock 2 s so that delayed work posted after the rename runs before
        // the stop is checked.
        main.idleFor(Duration.ofSeconds(2))
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        val last = posted()!!
        assertEquals("10 Downing St, London", last.extras.getString(Notification.EXTRA_TEXT))
        // The final notification shows the address as its text and keeps Edit as its only action.
        assertEquals(listOf(app.getString(R.string.edit)), last.actions.map { it.title })
    }

    @Test
    fun withoutAnAddressEditOpensThePlacesEditScreenAndStopEndsTheService() {
        startAndFix(40.68925, -74.0445)
        // With no address answer the name stays the coordinates, with the longitude written to
        // five decimals (-74.04450).
        await({ stored(40.68925) }) { it == listOf("40.68925,-74.04450") }
        val shown = posted()!!

        shown.action(R.string.edit).send()
        // Sending the Edit PendingIntent only records an activity start; the activity is built
        // from that recorded intent.
        val edit = Robolectric.buildActivity(EditPlaceActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("40.68925,-74.04450", dialog.findViewById<EditText>(R.id.input_name).text.toString())
        dialog.findViewById<EditText>(R.id.input_name).setText("Statue of Liberty")
        // The save is triggered through the dialog toolbar's menu item, as a tap on it would.
        dialog.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        assertTrue(edit.get().isFinishing)
        await({ stored(40.68925) }) { it == listOf("Statue of Liberty") }

        // The same notification object is reused, so its Stop action is sent after the edit has
        // completed.
        shown.action(R.string.stop).send()
        main.idle()
        // Stop ends the service with a stop request from outside, unlike the first test, where it
        // stopped itself.
        assertEquals(SaveLocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertNull(posted())
        // The stop came from outside the service, so stopSelf was never called.
        assertFalse(shadowOf(service!!.get()).isStoppedBySelf)
    }
}
