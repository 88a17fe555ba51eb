/*
 * Plays the launcher and the system for PinnedItemsWidgetProvider under Robolectric. placeWidget
 * binds widget id 7 and broadcasts APPWIDGET_UPDATE, and widgetList reads the host view that
 * results. rows binds PinnedItemsWidgetService and asks its factory for each row. Places are
 * pinned through PlaceManager and savePinnedItems before the widget is placed. tap swaps in a
 * one-row adapter so that an item click fills the list's PendingIntent template. Default shared
 * preferences pick the navigation intent, and the shadow application records the activities
 * started and the broadcasts sent.
 */
package com.brivono.test.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.app.PendingIntent
import android.widget.RemoteViews
import android.widget.RemoteViewsAdapter
import android.widget.TextView
import android.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.android.internal.widget.IRemoteViewsFactory
import com.brivono.test.R
import com.brivono.test.newui.SavedPlacesActivity
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.savePinnedItems
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.models.PlacesTypes
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration

/** The pinned-places home-screen widget, placed and updated as the launcher and the system do it. */
@RunWith(RobolectricTestRunner::class)
class PinnedItemsWidgetTest {
    /**
     * Getters, so each access reads the current test's Application and its AppWidgetManager.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val widgets get() = AppWidgetManager.getInstance(app)

    /**
     * Advances the main looper's clock by 50 ms and runs what falls due, so delayed posts run as
     * well as immediate ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Builds a place at longitude 13.4, flips its pinned state in PlaceManager and saves the
     * pinned list; unless lat is given it sits at 52.5, which the navigation URIs below rely on.
     */
    private fun pin(name: String, type: Int, description: String? = null, lat: Double = 52.5) =
        LocationObject(LatLng(lat, 13.4), name, null).also {
            it.type = type
            it.description = description
            PlaceManager.getInstance().changePinnedState(it)
            savePinnedItems()
        }

    /** Widget 7 placed on the home screen: the system sends APPWIDGET_UPDATE to the app's receiver. */
    private fun placeWidget() {
        // Binding tells the shadowed manager that id 7 belongs to the provider, so the provider's
        // update can set the views for it.
        shadowOf(widgets).bindAppWidgetId(7, ComponentName(app, PinnedItemsWidgetProvider::class.java))
        // setPackage makes the broadcast explicit to this app's receivers.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(7)))
        idle()
    }

    /**
     * getViewFor gives the view the host shows for id 7; the list inside it is the one the
     * provider set up.
     */
    private fun widgetList(): ListView = shadowOf(widgets).getViewFor(7).findViewById(R.id.listViewWidget)

    /** The rows as the host gets them: it binds the service of the list's adapter intent and asks its factory. */
    private fun rows(): List<RemoteViews> {
        // The provider gave the list a RemoteViewsAdapter; its service intent is the one the
        // provider built, carrying the widget id.
        val intent = (widgetList().adapter as RemoteViewsAdapter).remoteViewsServiceIntent
        val service = Robolectric.buildService(PinnedItemsWidgetService::class.java, intent).create().get()
        // onBind returns the factory's binder, and asInterface turns it into the factory interface
        // the calls below use.
        val factory = IRemoteViewsFactory.Stub.asInterface(service.onBind(intent))
        // onDataSetChanged makes the factory load the pinned places before count and getViewAt are
        // read.
        factory.onDataSetChanged()
        return (0 until factory.count).map { factory.getViewAt(it) }
    }

    /**
     * Each row is inflated into a throwaway FrameLayout just to read its title text.
     */
    private fun titles() = rows().map { it.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun anUpdateGivesTheWidgetItsListServiceEmptyViewAndNavigationTemplate() {
        placeWidget()
        val list = widgetList()
        // The list shows the empty_view while it has no rows.
        assertEquals(R.id.empty_view, list.emptyView.id)
        val service = (list.adapter as RemoteViewsAdapter).remoteViewsServiceIntent
        assertEquals(PinnedItemsWidgetService::class.java.name, service.component!!.className)
        assertEquals(7, service.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // The list's tag holds its PendingIntent template; it must be a broadcast with ACTION_NAV,
        // so a row tap is sent as that broadcast.
        val template = shadowOf(list.tag as PendingIntent)
        assertEquals(PinnedItemsWidgetProvider.ACTION_NAV, template.savedIntent.action)
        assertEquals(true, template.isBroadcastIntent)
    }

    @Test
    fun rowsShowThePinnedPlacesNameDescriptionAndTypeIcon() {
        pin("Home", PlacesTypes.HOME, "Front door")
        // Type 9 with no description, at latitude 52.6 so the two places differ.
        pin("Kiosk", 9, lat = 52.6)
        placeWidget()
        // The destructuring expects exactly two rows, Home first and then Kiosk.
        val (home, kiosk) = rows().map { it.apply(app, FrameLayout(app)) }
        assertEquals("Home", home.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Front door", home.findViewById<TextView>(R.id.content).text.toString())
        // createdFromResId names the drawable resource behind the icon's image.
        assertEquals(R.drawable.ic_home_blue_700_36dp, shadowOf(home.findViewById<ImageView>(R.id.icon).drawable).createdFromResId)
        assertEquals("Kiosk", kiosk.findViewById<TextView>(R.id.title).text.toString())
        // With no description the content view is hidden rather than left empty.
        assertEquals(View.GONE, kiosk.findViewById<View>(R.id.content).visibility)
        // a custom type has no list icon
        assertNull(kiosk.findViewById<ImageView>(R.id.icon).drawable)
    }

    /**
     * Registers an activity that resolves this exact VIEW intent and URI, which stands for that
     * app being installed.
     */
    private fun installed(uri: String) = shadowOf(app.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_VIEW, Uri.parse(uri)),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "app.x"; name = "app.x.Main" } })

    /** Taps [row] as the launcher does: the row sits in the widget's list, whose item click fills the template. */
    private fun tap(row: RemoteViews): Intent {
        // The flag marks the row as a collection child, so the fill-in click it carries is handled
        // as a list item's.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD)
        val list = widgetList()
        // A plain one-item adapter replaces the RemoteViewsAdapter, so the row is shown without
        // the remote service.
        list.adapter = object : BaseAdapter() {
            override fun getCount() = 1
            override fun getItem(position: Int) = null
            override fun getItemId(position: Int) = 0L
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) = row.apply(parent.context, parent)
        }
        // Measure and layout create the child view that performItemClick needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 500, 500)
        list.performItemClick(list.getChildAt(0), 0, 0)
        idle()
        // nextStartedActivity removes the intent it returns, so each tap reports its own intent.
        return shadowOf(app).nextStartedActivity
    }

    private fun setting(key: String, on: Boolean) = PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, on).commit()

    @Test
    fun aTappedRowNavigatesAsTheSettingsChooseAndWithoutWazeOpensItsStorePage() {
        pin("Home", PlacesTypes.HOME)
        placeWidget()
        val row = rows()[0]
        // From here, starting an activity that nothing resolves fails, so each tap can only
        // succeed with an intent registered through installed.
        shadowOf(app).checkActivities(true)
        installed("https://www.google.com/maps/dir/?api=1&destination=52.5,13.4")
        // With default settings the tap opens the web directions URI with the pin's coordinates.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=52.5,13.4", tap(row).dataString)
        // auto_car_navigation switches the tap to the google.navigation scheme.
        setting("auto_car_navigation", true)
        installed("google.navigation:q=52.5,13.4")
        assertEquals("google.navigation:q=52.5,13.4", tap(row).dataString)
        // Waze wins over car navigation; while it is missing its store page opens
        setting("waze_navigation", true)
        installed("market://details?id=com.waze")
        assertEquals("market://details?id=com.waze", tap(row).dataString)
        // Once the app's own link resolves, the tap opens it in place of the store page.
        installed("https://waze.com/ul?ll=52.5,13.4&navigate=yes")
        assertEquals("https://waze.com/ul?ll=52.5,13.4&navigate=yes", tap(row).dataString)
    }

    @Test
    fun pinningAndUnpinningFromTheSavedPlacesRowMenuRefreshesTheWidget() {
        // A saved but unpinned place, so the widget starts with no rows.
        val place = LocationObject(LatLng(48.8606, 2.3376), "Louvre", null)
        PlaceManager.getInstance().addPlace(place)
        placeWidget()
        assertEquals(emptyList<String>(), titles())
        val screen = Robolectric.buildActivity(SavedPlacesActivity::class.java).setup().get()
        // Polls up to 300 rounds for the list's first row, measuring and laying it out each time
        // because rows appear only after layout; then it picks the bookmark item from that row's
        // overflow popup, which flips the pin.
        fun bookmarkFirstRow() {
            var list: RecyclerView? = null
            repeat(300) {
                idle()
                list = screen.findViewById(R.id.places_list)
                list?.apply { measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)); layout(0, 0, 1000, 2000) }
                if ((list?.childCount ?: 0) > 0) {
                    list!!.getChildAt(0).findViewById<View>(R.id.overflow).performClick()
                    ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.place_bookmark, 0)
                    idle()
                    return
                }
                Thread.sleep(10)
            }
            // fail throws, so the return above is the only normal way out.
            fail("no saved place row")
        }
        bookmarkFirstRow()
        // The last broadcast must be an APPWIDGET_UPDATE for id 7, showing that the pin change
        // asked the widget to refresh.
        val update = shadowOf(app).broadcastIntents.last()
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.action)
        assertArrayEquals(intArrayOf(7), update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))
        // rows reloads through the factory, which now lists the pinned Louvre.
        assertEquals(listOf("Louvre"), titles())
        bookmarkFirstRow()
        // A second bookmark unpins it, and the widget list is empty again.
        assertEquals(emptyList<String>(), titles())
    }
}
