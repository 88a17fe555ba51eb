/*
 * Drives the main screen's drawer through sign-in and cloud sync under Robolectric, and checks the
 * header, menu, toasts and stored data. Each test opens MapsMainActivity with open() and signs in
 * with signIn(). It then reads the result back in one of two ways: through cloud()/user(), which
 * parse the database JSON the app keeps in its files directory, or through the local repository,
 * called off the test thread by io(). Background work is awaited with waitFor(), which runs the
 * main looper between polls. The @Before hook must run before any screen opens, since it resets
 * the sync manager's static instance and the credential service.
 */
package com.brivono.test.sync

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.tracking.TrackItem
import app.tracking.TrackPoint
import com.android.billingclient.api.TestPurchases
import com.brivono.test.R
import com.brivono.test.db.roomdb.LocationTrackRepository
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.MapsMainActivity
import com.brivono.test.utils.BillingWrapper
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.util.LocalDataHelper
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Sign-in and cloud sync from the main screen's drawer. Credential Manager (real) reaches the Google sign-in stand-in
 * (stubs/androidx/credentials/playservices) through the manifest, which answers for the Google account on the device.
 */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    /**
     * A getter rather than a stored value, so each use asks Robolectric for the Application of the
     * test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Kept so restart() can pause and resume the same screen that open() built; it stays null
     * until open() runs.
     */
    private var screen: ActivityController<MapsMainActivity>? = null
    /**
     * Fetched on each use, like app, so the repository comes from the current Application.
     */
    private val repo get() = LocationTrackRepository.getInstance(app)

    /** The sync manager is a process-wide singleton: make it again for this test's Application. */
    @org.junit.After
    fun noPurchases() = TestPurchases.own(null)

    /**
     * Runs before each test, ahead of any open(), so that the first screen already sees these
     * settings.
     */
    @Before
    fun freshSyncManager() {
        // No system credential service (as before Android 14): Credential Manager takes the provider of the manifest.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        // Sets the static field named instance to null by reflection, so that an object left there
        // by an earlier test doesn't remain for this one.
        CloudSyncManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs every task queued on the paused main looper, including posts made by background threads
     * since the last call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls [done] while draining the main looper, and returns as soon as it holds.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        // 3000 rounds with a 10 ms sleep each give a deadline of at least 30 s, plus the time the
        // idles take.
        repeat(3000) { idle(); if (done()) return; Thread.sleep(10) }
        throw AssertionError("timed out: $what")
    }

    /** The main screen, on a device that holds Ann's Google account (as a phone has it) unless [account] is false. */
    private fun open(account: Boolean = true): MapsMainActivity {
        // The account carries "sub" = "u1" in its user data. user() reads the same "u1" under
        // users_data, so the tests expect the signed-in user's data at that key.
        if (account) AccountManager.get(app).addAccountExplicitly(Account("ann@example.com", "com.google"), null,
            bundleOf("sub" to "u1", "name" to "Ann Lee"))
        // setup() takes the activity through create, start, resume and visible; the idle that
        // follows runs what those steps posted.
        screen = Robolectric.buildActivity(MapsMainActivity::class.java).setup()
        idle()
        return screen!!.get()
    }

    /**
     * Pausing and resuming makes the activity run its resume-time work again, for example the
     * purchase check and the sync manager's auth listener, without building a new screen.
     */
    private fun restart() { screen!!.pause(); screen!!.resume(); idle() }

    private fun menu(main: MapsMainActivity) = main.findViewById<NavigationView>(R.id.nav_view).menu

    /**
     * performIdentifierAction selects the drawer item as a tap would; idle() then runs whatever
     * the selection posted.
     */
    private fun drawerItem(main: MapsMainActivity, id: Int) { menu(main).performIdentifierAction(id, 0); idle() }

    /** Drawer: sign in, then the login dialog's sign-in button. */
    private fun signIn(main: MapsMainActivity) {
        // Opens the login dialog, whose positive button starts Credential Manager.
        drawerItem(main, R.id.nav_sign_in)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The Firebase sign-in finishes on another thread, hence the poll rather than a single
        // idle.
        waitFor("Firebase sign-in") { FirebaseAuth.getInstance().currentUser != null }
        // The sync manager drops its auth listener when it hears "signed out" and hears the new user at the next resume.
        restart()
        // Only after the restart does the sync manager report the user as signed in; the tests
        // that upload depend on this.
        waitFor("sync manager signed in") { CloudSyncManager.getInstance().isAuthenticated }
    }

    /** A node of the database as saved in the app's files. */
    private fun cloud(vararg path: String): JsonElement? {
        // The file name and its place under filesDir are where the test expects the database to
        // persist its tree as JSON.
        val file = File(app.filesDir, "firebase-database.json")
        // When the file doesn't exist yet, node is null, so every lookup returns null rather than
        // failing.
        var node: JsonElement? = if (file.exists()) JsonParser.parseString(file.readText()) else null
        // Walks one key per step. A step that lands on a non-object, or on a missing key, yields
        // null for the rest of the walk. For example, cloud("users_data", "u1", "places_table") is
        // null until the first place is written.
        for (key in path) node = node?.takeIf { it.isJsonObject }?.asJsonObject?.get(key)
        return node
    }

    private fun user(vararg path: String) = cloud("users_data", "u1", *path)

    /**
     * Runs [block] on the IO dispatcher and blocks the test thread until it returns its value.
     */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Longitude is fixed at 2.0, so tests vary places by latitude alone, for example 1.0 for Home
     * and 3.0 for Office.
     */
    private fun place(lat: Double, name: String) = LocationObject(LatLng(lat, 2.0), name, null)

    private fun storedTrack(id: Long): TrackItem {
        val track = TrackItem(name = "Walk", distance = 1.5).apply { trackId = id }
        io { repo.insertTracksSync(mutableListOf(track)); repo.insertPoints(mutableListOf(TrackPoint(1.0, 2.0, 5, id).apply { this.id = id + 1 })) }
        return track
    }

    /**
     * Checks the signed-in drawer: the header shows the account's name and email, and sign-in
     * gives way to the sync and sign-out items.
     */
    @Test
    fun signInFromDrawerShowsUserAndAccountItems() {
        val main = open()
        signIn(main)
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        waitFor("header") { header.findViewById<TextView>(R.id.user_name).text == "Ann Lee" }
        assertEquals("ann@example.com", header.findViewById<TextView>(R.id.user_email).text)
        assertFalse(menu(main).findItem(R.id.nav_sign_in).isVisible)
        assertTrue(menu(main).findItem(R.id.nav_data_sync).isVisible && menu(main).findItem(R.id.nav_sign_out).isVisible)
        assertEquals(View.GONE, main.findViewById<View>(R.id.sign_in_layout).visibility)
        assertEquals(app.getString(R.string.sign_in_success), ShadowToast.getTextOfLatestToast())
    }

    /**
     * Without a Google account on the device, sign-in fails: an error toast appears, no user is
     * set, and the progress bar is hidden again.
     */
    @Test
    fun signInWithoutAccountShowsErrorAndStaysSignedOut() {
        val main = open(account = false)
        // Tapping the header's sign-in area opens the same login dialog as the drawer item.
        main.findViewById<View>(R.id.sign_in_layout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("error toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_sign_in) }
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(menu(main).findItem(R.id.nav_sign_in).isVisible)
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressBar).visibility)
    }

    /**
     * A place saved before sign-in is uploaded on the first sign-in. A stored track is uploaded
     * only once remove-ads is set and the screen resumes.
     */
    @Test
    fun firstSignInUploadsPlacesAndTracksOnlyForPro() {
        PlaceManager.getInstance().addPlace(place(1.0, "Home"))
        storedTrack(100)
        val main = open()
        signIn(main)
        waitFor("places uploaded") { LocalDataHelper.wasDataSynced() }
        // The key comes from a place with an empty name, so the test relies on the key not
        // depending on the name.
        assertEquals("Home", user("places_table", place(1.0, "").hashCode().toString())!!.asJsonObject["name"].asString)
        // Before remove-ads is set, the tracks table must not exist at all.
        assertNull(user("tracks_table"))
        BillingWrapper.setRemoveAds(true)
        restart()
        waitFor("tracks uploaded") { LocalDataHelper.wereTracksSynced() }
        assertEquals("Walk", user("tracks_table", "100", "b")!!.asString)
        assertEquals(100L, user("track_points_table", "101", "d")!!.asLong)
    }

    /**
     * Before sign-in, the remote side holds a place, track 200 and its point 201. The sync item
     * must merge them into the local repository and show the progress bar while it works.
     */
    @Test
    fun syncItemMergesPlacesTracksAndPointsWithProgress() {
        PlaceManager.getInstance().addPlace(place(1.0, "Home"))
        val remote = FirebaseDatabase.getInstance().reference.child("users_data").child("u1")
        remote.child("places_table").child(place(3.0, "").hashCode().toString()).setValue(place(3.0, "Office"))
        remote.child("tracks_table").child("200").setValue(TrackItem(name = "Run").apply { trackId = 200 })
        remote.child("track_points_table").child("201").setValue(TrackPoint(3.0, 2.0, 9, 200).apply { id = 201 })
        val main = open()
        signIn(main)
        waitFor("first upload") { LocalDataHelper.wasDataSynced() }
        val progress = main.findViewById<View>(R.id.progressBar)
        var shown = false
        menu(main).performIdentifierAction(R.id.nav_data_sync, 0)
        val looper = shadowOf(Looper.getMainLooper())
        // Up to 1000 rounds of 10 ms. The loop doesn't fail on its own; the asserts after it catch
        // a timeout.
        for (i in 0 until 1000) { // task by task, so that the progress bar is seen between show and hide
            while (!looper.isIdle) { looper.runOneTask(); shown = shown || progress.visibility == View.VISIBLE }
            // Stops once the local side holds both places, only track 200, and its one point.
            if (io { repo.getPlacesList().size == 2 && repo.getAllTrackIds() == listOf(200L) && repo.getPointsForTrackSync(200).size == 1 }) break
            Thread.sleep(10)
        }
        waitFor("progress hidden") { progress.visibility == View.GONE }
        // True only if some task left the bar visible between two steps; an idle() that ran all
        // tasks at once could miss it.
        assertTrue(shown)
        assertEquals(setOf("Home", "Office"), io { repo.getPlacesList() }.map { it.name }.toSet())
    }

    /**
     * For a pro user, adding, renaming and removing a place, and inserting a track and a point,
     * each reach the remote tree without any sync action.
     */
    @Test
    fun changesWhileSignedInAreWritten() {
        // Set before open(), so the screen starts as pro and tracks are written too.
        BillingWrapper.setRemoveAds(true)
        val main = open()
        signIn(main)
        val home = place(1.0, "Home")
        val key = home.hashCode().toString()
        PlaceManager.getInstance().addPlace(home)
        waitFor("added") { user("places_table", key) != null }
        home.name = "House"
        PlaceManager.getInstance().savePlace(home)
        waitFor("changed") { user("places_table", key, "name")?.asString == "House" }
        PlaceManager.getInstance().removePlace(home)
        waitFor("removed") { user("places_table", key) == null }
        repo.insertTrack(TrackItem(name = "Ride").apply { trackId = 300 }) {}
        repo.insertPoint(TrackPoint(1.0, 2.0, 7, 300).apply { id = 301 })
        waitFor("track and point") { user("tracks_table", "300", "b")?.asString == "Ride" && user("track_points_table", "301") != null }
    }

    /** Held here: shared preferences keep their listeners weakly. */
    private var proSeen: android.content.SharedPreferences.OnSharedPreferenceChangeListener? = null

    /**
     * A remote account_type of "lifetime" written before sign-in must make BillingWrapper report
     * pro.
     */
    @Test
    fun accountTypeTurnsUserPro() {
        FirebaseDatabase.getInstance().reference.child("users_data").child("u1").child("account_type").setValue("lifetime")
        // Each resume of a user who isn't pro also asks Play, whose "no purchase" may land in the same idle and store
        // "not pro" again (seen, left): the test records the moment the account type stores "pro".
        var pro = false
        // pro only ever turns true. A later "not pro" write then can't hide a moment at which
        // isProVersion() was true. The listener fires on any change to the "pref" file.
        proSeen = android.content.SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> pro = pro || BillingWrapper.isProVersion() }
        // The listener is registered before open(), so it also sees writes made during the first
        // resume.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(proSeen)
        signIn(open())
        waitFor("pro") { pro }
    }

    /**
     * An owned "removeads" purchase must be written under purchases, and must make the user's
     * account_type "pro_version".
     */
    @Test
    fun purchaseIsWrittenAndProUserWritesProVersion() {
        val main = open()
        signIn(main)
        // The @After hook resets this with own(null), so later tests see no purchase.
        TestPurchases.own("removeads")
        // The resume makes the app ask for purchases again, and it is then that the owned one is
        // seen.
        restart()
        waitFor("purchases") { user("purchases") != null && user("account_type")?.asString == "pro_version" }
        assertTrue(user("purchases")!!.toString().contains("removeads"))
        assertTrue(BillingWrapper.isProVersion())
    }

    /**
     * Sign-out clears the user, the synced flag and the sync manager's auth state. A second
     * sign-in then uploads again, and deleteAccount removes the user's whole node.
     */
    @Test
    fun signOutAndDeleteAccount() {
        val main = open()
        signIn(main)
        waitFor("synced") { LocalDataHelper.wasDataSynced() }
        drawerItem(main, R.id.nav_sign_out)
        waitFor("signed out") { menu(main).findItem(R.id.nav_sign_in).isVisible }
        assertNull(FirebaseAuth.getInstance().currentUser)
        // Both must be false: the synced flag and isAuthenticated.
        assertFalse(LocalDataHelper.wasDataSynced() || CloudSyncManager.getInstance().isAuthenticated)
        assertEquals(app.getString(R.string.not_signed_in), main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.user_name).text)

        PlaceManager.getInstance().addPlace(place(1.0, "Home"))
        signIn(main)
        waitFor("uploaded") { user("places_table") != null }
        // Stays null until the callback runs, so a false result and no callback at all can be told
        // apart.
        var deleted: Boolean? = null
        CloudSyncManager.getInstance().deleteAccount(object : AccountDeleteCallback {
            override fun onDeleted(success: Boolean) { deleted = success }
        })
        waitFor("deleted") { deleted == true }
        // user() with no path is the users_data/u1 node itself, which must be gone.
        assertNull(user())
    }
}
