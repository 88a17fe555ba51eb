/*
 * Robolectric tests that drive the import/export activity through its three bottom tabs, using
 * real files and content URIs. On Import, a document picked by the user or sent by another app is
 * parsed in the background and listed. Rows can be searched and selected, and the chosen ones are
 * stored under a collection. On Export, stored places are selected by search, collection or
 * exclusion and written to a named file that is then shared. On Files, exported files are listed,
 * shared or deleted after a confirmation. Every check runs the main looper, through until() or the
 * helpers, because loading and saving finish asynchronously.
 */
package com.brivono.test.importexport

import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brivono.test.R
import com.brivono.test.importexport.ui.ExportDataFragment
import com.brivono.test.importexport.ui.ExportImportActivity
import com.brivono.test.importexport.ui.ImportDataFragment
import com.brivono.test.parser.gpx.CustomGPXParser
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.MapsMainActivity
import com.brivono.test.ui.filesui.FilesFragment
import com.example.sharedlogic.models.LocationObject
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The import/export screen as the main screen opens it (and as another app's VIEW intent does). */
@RunWith(RobolectricTestRunner::class)
class ExportImportScreenTest {

    /**
     * Files are written under this Application's filesDir, and FileProvider URIs are built for it,
     * so every URI here points into the current test's directory.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** FileProvider keeps its roots in a static cache; each Robolectric test has another files dir. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Background work may take long on a loaded machine: a generous deadline, not a count of rounds. */
    private fun until(condition: () -> Boolean) {
        // Each round idles the main looper and then tests the condition, so callbacks posted by
        // background work run between checks. The wait fails after 60 s.
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not reached")
    }

    /** The main screen's intent (drawer item nav_import_export). */
    private fun open(intent: Intent = Intent(app, ExportImportActivity::class.java)) =
        Robolectric.buildActivity(ExportImportActivity::class.java, intent).setup().get()

    private fun ExportImportActivity.tab(id: Int): Fragment {
        // Setting selectedItemId triggers the tab listener as a tap would. The idle then lets the
        // fragment transaction finish before the fragment is looked up by its tag.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
        ShadowLooper.idleMainLooper()
        return supportFragmentManager.findFragmentByTag("current_fragment")!!
    }

    private fun ExportImportActivity.dialog(): View {
        ShadowLooper.idleMainLooper()
        // Dialogs shown as fragments use the tag "dialog". requireView fails if the fragment has
        // no view yet, which is why the looper is idled first.
        return (supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).requireView()
    }

    private fun write(name: String, text: String) = File(app.filesDir, name).apply { writeText(text) }

    /**
     * The authority must match the app's FileProvider declaration, or getUriForFile throws.
     */
    private fun uri(file: File): Uri = FileProvider.getUriForFile(app, "com.brivono.test.myfileprovider", file)

    private fun rows(list: RecyclerView): List<View> {
        // An exact 8000-pixel-tall layout makes the RecyclerView create a child for every row in
        // these short lists. It only builds rows that fit, so childCount would otherwise
        // undercount.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(row: View, id: Int = R.id.title) = row.findViewById<TextView>(id).text.toString()
    private fun titles(list: RecyclerView) = rows(list).map { text(it) }
    private fun row(list: RecyclerView, title: String, id: Int = R.id.title) = rows(list).first { text(it, id) == title }
    /**
     * A row counts as selected when its background is a ColorDrawable in primary_color_light, so
     * selection is read from what the user sees.
     */
    private fun selected(list: RecyclerView) = rows(list)
        .filter { (it.background as ColorDrawable).color == ContextCompat.getColor(app, R.color.primary_color_light) }
        .map { text(it) }

    /**
     * submit is false, so only the filter runs; the search is not submitted.
     */
    private fun Toolbar.search(query: String) = (menu.findItem(R.id.action_searchview).actionView as SearchView).setQuery(query, false)
    private fun Toolbar.action(id: Int) = menu.performIdentifierAction(id, 0).also { ShadowLooper.idleMainLooper() }

    /**
     * Share intents can be wrapped in one or more choosers. This unwraps EXTRA_INTENT until it
     * reaches the intent that carries the stream.
     */
    private fun innermost(chooser: Intent): Intent {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        var send = chooser
        while (send.action == Intent.ACTION_CHOOSER) send = send.getParcelableExtra(Intent.EXTRA_INTENT)!!
        return send
    }

    @Test
    fun opensOnImportWithItsThreeTabs() {
        val activity = open()
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        assertEquals(listOf("Import", "Export", "Files"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertTrue(activity.supportFragmentManager.findFragmentByTag("current_fragment") is ImportDataFragment)
        assertTrue(activity.tab(R.id.navigation_export) is ExportDataFragment)
        assertTrue(activity.tab(R.id.navigation_files) is FilesFragment)
    }

    /** Another app's provider: a KML file (GeoJSON at /geo) under a name without suffix, typed only by its MIME type. */
    class OutsideProvider : ContentProvider() {
        /**
         * Both endpoints serve fixed text: /geo gives GEOJSON and any other path gives KML.
         */
        private fun text(uri: Uri) = if (uri.lastPathSegment == "geo") GEOJSON else KML
        override fun onCreate() = true
        override fun getType(uri: Uri) = if (uri.lastPathSegment == "geo") "application/geo+json" else "application/vnd.google-earth.kml+xml"
        override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf("Shared places", text(uri).length)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, "shared").apply { writeText(text(uri)) }, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
    }

    @Test
    fun fileOpenedByAnotherAppIsShownOnImportAndBackGoesToTheMap() {
        Robolectric.setupContentProvider(OutsideProvider::class.java, "org.example.files")
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://org.example.files/1"), "application/vnd.google-earth.kml+xml")
        // The manifest's intent filter for the KML MIME type must route a VIEW intent to
        // ExportImportActivity.
        val target = app.packageManager.resolveActivity(view, 0)!!.activityInfo
        assertEquals(ExportImportActivity::class.java.name, target.name)

        val activity = open(view.setClassName(app, target.name))
        val list = activity.findViewById<RecyclerView>(R.id.locations_listview)
        // The KML has three placemarks, but the LineString one is dropped, so two rows remain.
        // "arch" sorts before "Zoo", so the sort ignores case.
        until { list.adapter?.itemCount == 2 }
        // Point placemarks only, sorted by name
        assertEquals(listOf("arch", "Zoo"), titles(list))

        activity.onBackPressed()
        assertEquals(MapsMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun pickedGeoJsonDocumentTypedOnlyByItsMimeTypeIsListed() {
        // Guards: the standard GeoJSON MIME type (application/geo+json) is recognised when the name has no suffix.
        Robolectric.setupContentProvider(OutsideProvider::class.java, "org.example.files")
        val activity = open()
        activity.findViewById<View>(R.id.open_file).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The picked URI ends in /geo, so the provider reports application/geo+json. The name
        // "Shared places" gives no hint.
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.parse("content://org.example.files/geo")))
        val list = activity.findViewById<RecyclerView>(R.id.locations_listview)
        until { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Pier"), titles(list))
    }

    @Test
    fun pickedFileIsListedSearchedAndTheChosenPlacesStoredUnderTheCollection() {
        // The category must exist before the screen opens so the collection picker lists it.
        PlaceManager.getInstance().addCategory("Trips")
        val activity = open()
        activity.findViewById<View>(R.id.open_file).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        // Starting the picker also shows the select_correct_file toast.
        assertEquals(app.getString(R.string.select_correct_file), ShadowToast.getTextOfLatestToast())
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(uri(write("walk.gpx", GPX))))

        val list = activity.findViewById<RecyclerView>(R.id.locations_listview)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val import = activity.findViewById<View>(R.id.import_selection)
        // Three waypoints give three rows; the track named "walk" is not a place. Every row starts
        // selected, in case-insensitive name order.
        until { list.adapter?.itemCount == 3 }
        assertEquals(listOf("alpha", "Beta", "gamma"), titles(list))
        assertEquals(listOf("alpha", "Beta", "gamma"), selected(list))
        toolbar.search("bet")
        // The lowercase query "bet" matches "Beta", so the search ignores case.
        until { titles(list) == listOf("Beta") }
        toolbar.search("")
        toolbar.action(R.id.action_clear_selection)
        // Clearing the selection disables import. Tapping two rows turns it back on and sets the
        // count in the dialog title.
        assertFalse(import.isEnabled)
        row(list, "alpha").performClick()
        row(list, "gamma").performClick()
        assertTrue(import.isEnabled)

        import.performClick()
        val dialog = activity.dialog()
        assertEquals("Importing 2 places", text(dialog, R.id.importing_places_title))
        dialog.findViewById<View>(R.id.select_collection).performClick()
        val categories = ShadowDialog.getLatestDialog()
        row(categories.findViewById(R.id.categories_list), "Trips").performClick()
        // Saving the picker writes the chosen collection into the import dialog's
        // select_collection text.
        categories.findViewById<Toolbar>(R.id.toolbar).action(R.id.action_save)
        assertEquals("Trips", text(dialog, R.id.select_collection))
        dialog.findViewById<View>(R.id.import_data).performClick()

        // added, stored, then the toast: one coroutine, in that order
        until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.import_success) }
        // The wait starts after the success toast. Both places are stored, in file order filtered
        // by selection, and both sit in Trips.
        until { runBlocking { PlaceManager.getInstance().getPlaces() }.size == 2 }
        assertEquals(2, PlaceManager.getInstance().getCategoryByName("Trips")!!.locationObjects.size)
        assertEquals(listOf("alpha", "gamma"), runBlocking { PlaceManager.getInstance().getPlaces() }.map { it.name })
    }

    @Test
    fun unsupportedOrBrokenFilesShowTheErrorAndListNothing() {
        val activity = open()
        val fragment = activity.supportFragmentManager.findFragmentByTag("current_fragment") as ImportDataFragment
        val list = activity.findViewById<RecyclerView>(R.id.locations_listview)
        val notSupported = app.getString(R.string.selected_file_not_supported)
        val broken = app.getString(R.string.import_error)
        // notes.txt holds valid KML but is refused as not supported, so the suffix decides. The
        // cut-off KML and GeoJSON files fail during parsing with import_error.
        for ((bad, error) in listOf(write("notes.txt", KML) to notSupported, write("broken.kml", "<kml><Document><Placemark>") to broken,
                write("broken.geojson", "{") to broken)) {
            // Clearing the toasts first means the expected text must come from this file, not an
            // earlier one.
            ShadowToast.reset()
            fragment.onFileSelected(uri(bad))
            until { ShadowToast.getTextOfLatestToast() == error }
            // A failed file never gets an adapter, so the list stays null rather than empty.
            assertNull(list.adapter)
        }
        assertFalse(activity.findViewById<View>(R.id.import_selection).isEnabled)
    }

    @Test
    fun aSupportedFileOver15MiBIsRefusedUnreadByTheHelpersImport() {
        // 16L shl 20 is 16 777 216 bytes (16 MiB), just over 15 MiB (15 728 640). setLength makes
        // it sparse, and the helper must refuse it without reading it.
        val big = File(app.filesDir, "big.kml").apply { RandomAccessFile(this, "rw").use { it.setLength(16L shl 20) } }
        // test() subscribes right away. The error count is checked until the size refusal arrives
        // as the one error.
        val load = ImportExportDataHelper.importDataFromFile(app, big).test()
        until { load.errorCount() == 1 }
        assertEquals("File too large", load.errors()[0].message)
    }

    @Test
    fun chosenPlacesAreExportedToTheExportFolderAndShared() {
        // Louvre, Orsay and Tower are at latitudes 48, 49 and 50. Only the first two are in
        // Museums.
        val places = listOf("Louvre", "Orsay", "Tower").mapIndexed { i, name -> LocationObject(LatLng(48.0 + i, 2.0), name, null) }
        places[0].selectedCategories.add("Museums")
        places[1].selectedCategories.add("Museums")
        runBlocking { PlaceManager.getInstance().addPlaces(places) }

        val activity = open()
        val screen = activity.tab(R.id.navigation_export).requireView()
        val list = screen.findViewById<RecyclerView>(R.id.locations_listview)
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        val export = screen.findViewById<View>(R.id.export_data)
        until { list.adapter?.itemCount == 3 }
        assertEquals(listOf("Louvre", "Orsay", "Tower"), titles(list))
        toolbar.search("tow")
        until { titles(list) == listOf("Tower") }
        toolbar.search("")
        toolbar.action(R.id.action_clear_selection)
        assertFalse(export.isEnabled)
        toolbar.action(R.id.action_select_collection)
        row(activity.dialog().findViewById(R.id.categories_list), "Museums").performClick()
        // Selecting the collection marks only its two places.
        assertEquals(listOf("Louvre", "Orsay"), selected(list))
        toolbar.action(R.id.action_select_all)
        toolbar.action(R.id.action_exclude_collection)
        row(activity.dialog().findViewById(R.id.categories_list), "Museums").performClick()
        // Select all, then exclude Museums, leaves only Tower.
        assertEquals(listOf("Tower"), selected(list))

        export.performClick()
        val dialog = activity.dialog()
        dialog.findViewById<View>(R.id.export_data).performClick()
        // Submitting with no name shows file_name_empty on the input and writes nothing.
        assertEquals(app.getString(R.string.file_name_empty), dialog.findViewById<TextInputLayout>(R.id.name_input).error.toString())
        // With the GPX type chosen, the name "paris " with its trailing space must produce
        // paris.gpx, so the name is trimmed before the suffix is added.
        dialog.findViewById<EditText>(R.id.name).setText("paris ")
        dialog.findViewById<RadioButton>(R.id.gpx_type).isChecked = true
        dialog.findViewById<View>(R.id.export_data).performClick()

        until { ShadowDialog.getLatestDialog() is AlertDialog }
        val file = File(app.filesDir, "paris.gpx")
        // Parsing the written file back checks that only the selected place was exported.
        assertEquals(listOf("Tower"), CustomGPXParser.parseData(file.inputStream()).map { it.name })
        val result = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.export_success) + " " + file.absolutePath,
            result.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button of the result dialog shares the file. The innermost intent's stream
        // is the file's FileProvider URI.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(uri(file), innermost(shadowOf(activity).nextStartedActivity).getParcelableExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun filesTabListsTheExportsSharesOneAndDeletesOneAfterTheConfirm() {
        // Six files are written, but four are listed: kml, gpx, geojson and jpg. notes.txt and
        // frc_cache.json are left out, and .json is not accepted like .geojson.
        listOf("a.kml", "b.gpx", "c.geojson", "d.jpg", "notes.txt", "frc_cache.json").forEach { write(it, "x") }
        val activity = open()
        val list = activity.tab(R.id.navigation_files).requireView() as RecyclerView
        until { list.adapter!!.itemCount == 4 }
        // The names are sorted before comparing because the list's own order is not part of this
        // check.
        assertEquals(listOf("a.kml", "b.gpx", "c.geojson", "d.jpg"), rows(list).map { text(it, R.id.name) }.sorted())

        row(list, "b.gpx", R.id.name).findViewById<View>(R.id.share).performClick()
        // Sharing starts its activity asynchronously, so the test waits until one is pending
        // before reading it.
        until { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(uri(File(app.filesDir, "b.gpx")),
            innermost(shadowOf(activity).nextStartedActivity).getParcelableExtra(Intent.EXTRA_STREAM))

        row(list, "a.kml", R.id.name).findViewById<View>(R.id.delete).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.file_delete_warning), confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The file is deleted only after the confirm dialog's positive button. The wait covers
        // both the file on disk and the list shrinking to three rows.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { !File(app.filesDir, "a.kml").exists() && list.adapter!!.itemCount == 3 }
    }

    private companion object {
        /**
         * KML coordinates are written as longitude, latitude, altitude. Only the two Point
         * placemarks are expected to import.
         */
        const val KML = """<?xml version="1.0" encoding="UTF-8"?><kml xmlns="http://www.opengis.net/kml/2.2"><Document>
            <Placemark><name>Zoo</name><Point><coordinates>13.33,52.5,0</coordinates></Point></Placemark>
            <Placemark><name>Ring road</name><LineString><coordinates>1,1,0 2,2,0</coordinates></LineString></Placemark>
            <Placemark><name>arch</name><Point><coordinates>2.29,48.87,0</coordinates></Point></Placemark>
            </Document></kml>"""
        const val GEOJSON = """{"type": "FeatureCollection", "features": [{"type": "Feature",
            "geometry": {"type": "Point", "coordinates": [-122.41, 37.81]}, "properties": {"name": "Pier"}}]}"""
        /**
         * The waypoints are in reverse name order with mixed case. That lets the tests show the
         * list's case-insensitive sort and that the empty track is skipped.
         */
        const val GPX = """<?xml version="1.0" encoding="UTF-8"?><gpx version="1.1" creator="test">
            <wpt lat="1.0" lon="2.0"><name>gamma</name></wpt><wpt lat="3.0" lon="4.0"><name>Beta</name></wpt>
            <wpt lat="5.0" lon="6.0"><name>alpha</name></wpt><trk><name>walk</name></trk></gpx>"""
    }
}
