/*
 * Robolectric tests that seed saved places through the PlaceManager singleton, open the main map
 * screen, pick "My places" from its drawer and drive the saved places screen that this starts.
 * Robolectric does not launch started activities, so openMyPlaces captures the intent and builds
 * the screen from it by hand. It also stores that main screen in a field so a later result can be
 * handed back. Lists fill in asynchronously, so every check of shown rows goes through await,
 * which polls while advancing the main looper. rows lays the RecyclerView out by hand so its
 * children exist to read.
 */
package com.brivono.test.newui

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.brivono.test.R
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.MapsMainActivity
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.util.LocalDataHelper
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

/** The saved places screen, opened from the main screen's "My places". */
@RunWith(RobolectricTestRunner::class)
class SavedPlacesTest {
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by each openMyPlaces call; the map test delivers the screen's result back to this
     * activity.
     */
    private lateinit var main: MapsMainActivity

    /**
     * Advances the main looper clock by 50 ms and runs whatever became due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Runs the main looper until [done] holds (lists load on the io scheduler). */
    private fun <T> await(read: () -> T, done: (T) -> Boolean): T {
        // At most 500 rounds, each idling 50 ms of looper time and sleeping 10 ms of real time,
        // which gives background loads at least 5 s of wall time.
        repeat(500) {
            idle()
            val value = read()
            if (done(value)) return value
            Thread.sleep(10)
        }
        // The message carries one last read, so a failure shows what was seen instead of the
        // expected value.
        fail("condition not reached: ${read()}")
        // fail is declared to return Unit, so this throw lets the function end without a value of
        // type T.
        throw IllegalStateException()
    }

    /**
     * Registers the place, links it to each named category on both the category side and the place
     * side, saves the categories, and returns only once getPlaces lists the name.
     */
    private fun place(name: String, lat: Double, lng: Double, vararg categories: String) =
        LocationObject(LatLng(lat, lng), name, null).also { place ->
            place.address = "$name street"
            val manager = PlaceManager.getInstance()
            manager.addPlace(place)
            categories.forEach {
                manager.addCategory(it)
                // The double-bang relies on addCategory having left a category under this name.
                manager.getCategoryByName(it)!!.locationObjects.add(place)
                place.selectedCategories.add(it)
            }
            manager.saveCategoriesState()
            // Waiting here keeps later steps from opening the screen before the new place is
            // listed.
            await<List<String>>({ runBlocking { manager.getPlaces() }.map { it.name } }) { it.contains(name) }
        }

    /** The main screen (with a fix, when given), then "My places" from its drawer. */
    private fun openMyPlaces(fix: LatLng? = null): SavedPlacesActivity {
        // Granted before the main screen is built, so the permission is already there during its
        // setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // the location feed is a process-wide object: a main screen of an earlier test may have left it running
        com.brivono.test.location.LocationUpdates.clearUpdates()
        // setup() runs the activity through create, start and resume, and makes it visible.
        main = Robolectric.buildActivity(MapsMainActivity::class.java, Intent(app, MapsMainActivity::class.java)).setup().get()
        idle()
        if (fix != null) {
            val location = Location(LocationManager.GPS_PROVIDER).apply {
                latitude = fix.latitude; longitude = fix.longitude; accuracy = 5f; time = System.currentTimeMillis()
            }
            // The fix only reaches the app through the shadowed LocationManager, and the idle that
            // follows delivers it.
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
            idle()
        }
        // Fires the drawer item directly, without opening the drawer.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_my_places, 0)
        idle()
        // The request code is checked because the map test later replays the result under the same
        // 128.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(128, started.requestCode)
        // Built from the captured intent, so the screen sees exactly the extras the main screen
        // sent.
        val screen = Robolectric.buildActivity(SavedPlacesActivity::class.java, started.intent).setup().get()
        idle()
        return screen
    }

    private fun SavedPlacesActivity.tabs() = findViewById<TabLayout>(R.id.categories_tabs).let { t ->
        (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() }
    }

    private fun SavedPlacesActivity.selectTab(title: String) {
        val t = findViewById<TabLayout>(R.id.categories_tabs)
        // A missing title makes indexOf return -1, getTabAt(-1) gives null, and the double-bang
        // fails the test at once.
        t.getTabAt(tabs().indexOf(title))!!.select()
        idle()
    }

    /** The list shown: an opened category, else the selected tab's page. */
    private fun SavedPlacesActivity.list(): RecyclerView {
        // An opened category is held under the "category" tag and takes precedence over the tab
        // pager.
        val opened = supportFragmentManager.findFragmentByTag("category")
        val page = opened ?: (supportFragmentManager.findFragmentByTag("pager") as CategoriesPagerFragment).let {
            it.adapter!!.getRegisteredFragment(it.pager!!.currentItem)
        }
        // The categories tab's page holds categories_list; every other page holds places_list.
        return page.requireView().findViewById(if (page is SavedCategoriesFragment) R.id.categories_list else R.id.places_list)
    }

    private fun RecyclerView.rows(id: Int = R.id.title): List<String> {
        // Nothing lays views out during these tests, so a fixed 1000×4000 px pass makes the
        // RecyclerView bind its rows; only the rows that fit become children.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 4000)
        // Each bound row must contain the given view id, or the lookup returns null and the test
        // fails.
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /**
     * Compares the whole ordered list, so both the order and the count of rows must match.
     */
    private fun SavedPlacesActivity.awaitRows(expected: List<String>) = await({ list().rows() }) { it == expected }

    private fun SavedPlacesActivity.menu(id: Int) {
        // Cast to MenuBuilder because performItemAction is not part of the plain Menu interface.
        val menu = findViewById<Toolbar>(R.id.toolbar).menu as MenuBuilder
        menu.performItemAction(menu.findItem(id), 0)
        idle()
    }

    private fun SavedPlacesActivity.search(query: String) {
        (findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_searchview).actionView as SearchView)
            .setQuery(query, false)
        idle()
    }

    private fun RecyclerView.overflow(row: Int, item: Int) {
        // Lays the list out first, so the row's child view exists to click.
        rows()
        getChildAt(row).findViewById<View>(R.id.overflow).performClick()
        // The overflow click creates the popup, and the latest popup is the one it just opened.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        popup.menu.performIdentifierAction(item, 0)
        idle()
    }

    @Test
    fun tabsShowAllCategoriesPinnedWithTheFavouriteFirstAndSearchFiltersTheList() {
        // Only Louvre goes into Museums; Eiffel Tower has no category.
        place("Louvre", 48.8606, 2.3376, "Museums")
        place("Eiffel Tower", 48.8584, 2.2945)
        val screen = openMyPlaces()
        assertEquals(listOf("All", "Category", "Pinned"), screen.tabs())
        // Without a favourite category the first tab is All, listed in name order.
        screen.awaitRows(listOf("Eiffel Tower", "Louvre"))
        screen.search("lou")
        screen.awaitRows(listOf("Louvre"))
        // A fresh screen is opened because the favourite shapes the tabs when the screen is built,
        // and the favourite's tab then comes first and is shown.
        PlaceManager.getInstance().setFavCategory("Museums")
        val again = openMyPlaces()
        assertEquals(listOf("Museums", "All", "Category", "Pinned"), again.tabs())
        again.awaitRows(listOf("Louvre"))
    }

    @Test
    fun rowsShowPlaceAndDistanceSortWithPinnedFirstAndTheTappedPlaceIsShownOnTheMap() {
        // The description is set after place() has stored the place, so it is saved a second time.
        place("Louvre", 48.8606, 2.3376).apply { description = "Art"; PlaceManager.getInstance().savePlace(this) }
        val eiffel = place("Eiffel Tower", 48.8584, 2.2945)
        place("Arc de Triomphe", 48.8738, 2.2950)
        PlaceManager.getInstance().changePinnedState(eiffel)
        // The fix sits exactly on the Louvre, which gives Louvre the 0m row.
        val screen = openMyPlaces(LatLng(48.8606, 2.3376))
        screen.menu(R.id.action_sort_distance)
        // Pinned Eiffel Tower leads even though the Louvre is closer; the unpinned rows follow in
        // distance order, 0 m then 3.44 km.
        val list = screen.awaitRows(listOf("Eiffel Tower", "Louvre", "Arc de Triomphe")).let { screen.list() }
        assertEquals(listOf("3.16km", "0m", "3.44km"), list.rows(R.id.distance))
        assertEquals(listOf("Eiffel Tower street", "Louvre street", "Arc de Triomphe street"), list.rows(R.id.address))
        assertEquals("Art", list.rows(R.id.content)[1])
        screen.menu(R.id.action_sort_name)
        // By name the pinned Eiffel Tower still leads, then Arc de Triomphe before Louvre.
        screen.awaitRows(listOf("Eiffel Tower", "Arc de Triomphe", "Louvre"))
        // Row 2 is the Louvre; tapping its address area finishes the screen with a result.
        screen.list().getChildAt(2).findViewById<View>(R.id.address_layout).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Robolectric does not route results between activities, so the result is handed to the
        // main screen under the same request code 128.
        shadowOf(main).callOnActivityResult(128, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        // Two seconds of looper time let the map move its camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val map = main.supportFragmentManager.findFragmentByTag("fragment") as GenericMapFragment
        assertEquals(LatLng(48.8606, 2.3376), map.googleMapNew!!.cameraPosition.target)
    }

    @Test
    fun rowsShowMilesWithoutTheMetricSystemAndTheTypeIcon() {
        // type is set to 3 after the first store, so the place is saved again.
        place("Louvre", 48.8606, 2.3376).apply { type = 3; PlaceManager.getInstance().savePlace(this) }
        // Committed before the screen opens, so distances are shown in miles.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_metric_system", false).commit()
        val list = openMyPlaces(LatLng(48.8584, 2.2945)).let { it.awaitRows(listOf("Louvre")); it.list() }
        // The Louvre to Eiffel Tower distance, shown above as 3.16km, appears here in miles.
        assertEquals(listOf("1.97mi"), list.rows(R.id.distance))
        val icon = list.getChildAt(0).findViewById<android.widget.ImageView>(R.id.icon).drawable
        assertEquals(R.drawable.ic_home_blue_700_36dp, shadowOf(icon).createdFromResId)
    }

    @Test
    fun withManyPlacesThePinnedOnesComeFirstInNameOrder() {
        // the pinned grouping holds for lists long enough for the sort's merging path
        val places = (0 until 32).map { place("P%02d".format(it), 48.0 + it / 100.0, 2.0) }
        // Indices 0, 3, …, 30 are pinned, 11 of the 32 places.
        val pinned = places.filterIndexed { i, _ -> i % 3 == 0 }
        pinned.forEach { PlaceManager.getInstance().changePinnedState(it) }
        val screen = openMyPlaces()
        // Zero-padded names make name order match index order, so the first 11 rows must be the
        // pinned names in the order they were made.
        await({ screen.list().rows().take(pinned.size) }) { it == pinned.map { p -> p.name } }
    }

    private fun SavedPlacesActivity.undo() {
        idle()
        // The first idle shows the snackbar; its action button is then looked up in the window's
        // decor view.
        window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Reads the stored places, not the rows on screen.
     */
    private fun stored() = runBlocking { PlaceManager.getInstance().getPlaces() }.map { it.name }

    @Test
    fun theRowMenuBookmarksCopiesEditsSharesDeletesWithUndoAndASwipeDeletes() {
        place("Louvre", 48.8606, 2.3376, "Museums")
        place("Eiffel Tower", 48.8584, 2.2945)
        val screen = openMyPlaces()
        // Louvre is row 1 before it is bookmarked.
        val list = screen.awaitRows(listOf("Eiffel Tower", "Louvre")).let { screen.list() }
        list.overflow(1, R.id.place_copy_address)
        assertEquals("Louvre street", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        list.overflow(1, R.id.place_bookmark)
        assertEquals(listOf("Louvre"), LocalDataHelper.getPinnedItems().map { it.name })
        // Bookmarking pins the Louvre, which moves it above Eiffel Tower, so later menu calls
        // target row 0.
        screen.awaitRows(listOf("Louvre", "Eiffel Tower"))
        list.overflow(0, R.id.place_streetview)
        assertEquals("google.streetview:cbll=48.8606,2.3376", shadowOf(screen).nextStartedActivity.dataString)
        list.overflow(0, R.id.place_share)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).nextStartedActivity.action)
        list.overflow(0, R.id.place_edit)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.input_name).setText("Louvre Museum")
        dialog.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        screen.awaitRows(listOf("Louvre Museum", "Eiffel Tower"))
        // The rename must reach the store, not only the list.
        await({ stored() }) { it.contains("Louvre Museum") }
        list.overflow(0, R.id.place_remove)
        screen.awaitRows(listOf("Eiffel Tower"))
        screen.undo()
        screen.awaitRows(listOf("Louvre Museum", "Eiffel Tower"))
        // Undo must restore the stored place as well as its row.
        await({ stored() }) { it.contains("Louvre Museum") }
        // ItemTouchHelper is attached as item decoration 0, and its callback is private, so
        // reflection fetches it and calls onSwiped to stand in for the gesture.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(list.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        swipe.onSwiped(list.findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.LEFT)
        screen.awaitRows(listOf("Louvre Museum"))
        // Four seconds let the snackbar time out, which is when the deletion is expected to be
        // stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        await({ stored() }) { it == listOf("Louvre Museum") }
        // The only category is Museums, and it must hold the renamed Louvre and not the deleted
        // Eiffel Tower.
        assertEquals(listOf("Louvre Museum"), LocalDataHelper.getCurrentCategories().single().locationObjects.map { it.name })
    }

    @Test
    fun aPlaceSwipedAwayInACategoryLeavesItAlsoWhenTheCategoryIsClosedBeforeTheUndoEnds() {
        // the removal from categories still runs when the list is gone before the snackbar ends
        place("Louvre", 48.8606, 2.3376, "Museums")
        place("Orsay", 48.86, 2.3266, "Museums")
        val screen = openMyPlaces()
        screen.selectTab("Category")
        // In the Category tab, tapping the Museums row opens the category's place list.
        screen.awaitRows(listOf("Museums")).let { screen.list() }.getChildAt(0).performClick()
        idle()
        val list = screen.awaitRows(listOf("Louvre", "Orsay")).let { screen.list() }
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(list.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // Louvre is row 0; the back press then closes the category while its undo snackbar is
        // still showing.
        swipe.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        screen.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // Only Orsay may remain in Museums once the snackbar time has passed.
        await({ PlaceManager.getInstance().getCategoryByName("Museums")!!.locationObjects.map { it.name } }) { it == listOf("Orsay") }
    }

    private fun categories() = PlaceManager.getInstance().getCategories().map { it.categoryName }

    private fun nameDialog(name: String) {
        // The dialog's name field, then its positive button, confirm the name.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.name)!!.setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun categoriesAreCountedSearchedOpenedAddedUpToTheFreeLimitRenamedDeletedWithUndoAndFavoured() {
        place("Louvre", 48.8606, 2.3376, "Museums")
        listOf("Food", "Work", "Shops").forEach { PlaceManager.getInstance().addCategory(it) }
        val screen = openMyPlaces()
        screen.selectTab("Category")
        screen.search("mus")
        val found = screen.awaitRows(listOf("Museums")).let { screen.list() }
        // The row content begins with the place count, one for Museums.
        assertTrue(found.rows(R.id.content).single().startsWith("1 "))
        found.getChildAt(0).performClick()
        idle()
        screen.awaitRows(listOf("Louvre"))
        screen.onBackPressed()
        idle()
        screen.search("")
        // With the search cleared all four categories show in name order.
        val list = screen.awaitRows(listOf("Food", "Museums", "Shops", "Work")).let { screen.list() }
        // The add button is outside the list, so it is found through the root view.
        val add = list.rootView.findViewById<View>(R.id.add_category)
        add.performClick()
        nameDialog("Parks")
        // The new category is added after the existing ones, not sorted into them.
        assertEquals(5, screen.awaitRows(listOf("Food", "Museums", "Shops", "Work", "Parks")).size)
        add.performClick()
        // A sixth category is refused: a dialog shows the pro upgrade message and the count stays
        // at 5.
        val upgrade = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.enable_pro_for_categories), upgrade.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(5, categories().size)
        // Row 4 is Parks, renamed here to Gardens.
        list.overflow(4, R.id.category_edit)
        nameDialog("Gardens")
        await({ categories() }) { it.contains("Gardens") }
        list.overflow(list.rows().indexOf("Work"), R.id.category_delete)
        screen.undo()
        // Undo keeps Work among the stored categories.
        assertTrue(LocalDataHelper.getCurrentCategories().any { it.categoryName == "Work" })
        // Ticking the Museums checkbox makes it the favourite, whose tab then comes first.
        list.getChildAt(list.rows().indexOf("Museums")).findViewById<View>(R.id.checkbox).performClick()
        idle()
        assertEquals("Museums", screen.tabs().first())
        screen.selectTab("Category")
        await({ screen.list().rows() }) { "Gardens" in it }
    }

    @Test
    fun placesSelectedForACategoryAreSaved() {
        place("Louvre", 48.8606, 2.3376, "Museums")
        place("Eiffel Tower", 48.8584, 2.2945)
        val screen = openMyPlaces()
        screen.selectTab("Category")
        // Opens Museums, which holds only the Louvre.
        screen.awaitRows(listOf("Museums")).let { screen.list() }.getChildAt(0).performClick()
        idle()
        screen.awaitRows(listOf("Louvre"))
        screen.menu(R.id.action_add_places)
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.listview)
        val rows = await({ list.rows() }) { it.size == 2 }
        // The dialog lists every place, Eiffel Tower before Louvre; only the Louvre is ticked
        // because it is already in Museums.
        assertEquals(listOf(false, true), rows.indices.map { (list.getChildAt(it).findViewById<View>(R.id.checkbox) as android.widget.CheckBox).isChecked })
        list.getChildAt(rows.indexOf("Eiffel Tower")).performClick()
        // Saving must update both the opened list and the stored category.
        dialog.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
        screen.awaitRows(listOf("Eiffel Tower", "Louvre"))
        assertEquals(setOf("Eiffel Tower", "Louvre"), LocalDataHelper.getCurrentCategories().single().locationObjects.map { it.name }.toSet())
    }
}
