/*
 * A Robolectric test of the old preferences screen. For each checkbox key, it compares the shown
 * state with its SettingsWrapper getter, taps the row and checks that the getter flips. Two list
 * settings are then set through their dialogs, and the location row must open the system location
 * settings. tap() finds a row by key in the root adapter and clicks it through the list view,
 * following the same click path a user would.
 */
package com.brivono.test.ui

import android.app.AlertDialog
import android.os.Looper
import android.preference.CheckBoxPreference
import android.preference.ListPreference
import android.preference.Preference
import android.provider.Settings
import com.example.sharedlogic.util.SettingsWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings screen (OldSettingsActivity on R.xml.preferences): what it changes, the app reads back. */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Each getter must return exactly the checkbox's state, both before and after a tap.
     */
    private val switches: Map<String, () -> Boolean> = mapOf(
        "use_metric_system" to SettingsWrapper::shouldUseMetricSystem,
        "long_press" to SettingsWrapper::isLongPressMap,
        "traffic" to SettingsWrapper::isTrafficEnabled,
        "map_zoom_controls" to SettingsWrapper::isMapZoomEnabled,
        "show_route_main_screen" to SettingsWrapper::isShowRouteMainScreen,
        "display_address_bar" to SettingsWrapper::showAddressBar,
        "show_dms" to SettingsWrapper::showDMS,
        "show_empty_categories" to SettingsWrapper::isHideEmptyCategories,
        "waze_navigation" to SettingsWrapper::isWazeNavigation,
        "auto_car_navigation" to SettingsWrapper::shouldAutoStartCarNav,
        "show_timestamp" to SettingsWrapper::shouldShowTimestamp,
        "timestamp_desc" to SettingsWrapper::isTimeStampAddToDesc,
        "copy_coords_url" to SettingsWrapper::isCopyCoordinatesURL,
        "gmaps_uri_use" to SettingsWrapper::isGMapsUri,
        "sharing_name" to SettingsWrapper::isSharingShowName,
        "sharing_address" to SettingsWrapper::isSharingShowAddress,
        "sharing_coordinates" to SettingsWrapper::isSharingShowCoords,
        "sharing_timestamp" to SettingsWrapper::isSharingShowTime,
        "sharing_my_location_url" to SettingsWrapper::isSharingShowMyLocationAppURL,
    )

    @Test
    fun eachSettingChangedOnTheScreenIsReadBackAndLocationSettingsOpen() {
        val screen = Robolectric.buildActivity(OldSettingsActivity::class.java).setup().get()
        val rows = screen.preferenceScreen.rootAdapter
        /** Taps the row of [key] in the screen's list, as a finger would. */
        fun tap(key: String): Preference {
            // first() throws if no row has the key, which fails the test; items that are not
            // Preferences are skipped by the safe cast.
            val position = (0 until rows.count).first { (rows.getItem(it) as? Preference)?.key == key }
            // Clicking through the ListView lets the screen handle the click as a touch would,
            // toggling a checkbox or opening a list's dialog.
            screen.listView.performItemClick(null, position, 0)
            shadowOf(Looper.getMainLooper()).idle()
            return rows.getItem(position) as Preference
        }
        fun pick(key: String, value: String) {
            val list = tap(key) as ListPreference
            (list.dialog as AlertDialog).listView.performItemClick(null, list.findIndexOfValue(value), 0)
            shadowOf(Looper.getMainLooper()).idle()
        }

        switches.forEach { (key, read) ->
            val shown = (screen.findPreference(key) as CheckBoxPreference).isChecked
            // The key is the assertion message, so a failure names the setting.
            assertEquals(key, shown, read())
            tap(key)
            assertEquals(key, !shown, read())
        }
        // Defaults before any change: map style 1 and an update interval of 60 seconds.
        assertEquals(1, SettingsWrapper.getMapStyle())
        pick("map_style_key", "3")
        assertEquals(3, SettingsWrapper.getMapStyle())
        assertEquals(60, SettingsWrapper.getLocationUpdateInSeconds())
        pick("update_interval", "30")
        assertEquals(30, SettingsWrapper.getLocationUpdateInSeconds())

        tap("open_settings_location")
        // nextStartedActivity pops the intent the row started.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).nextStartedActivity.action)
    }
}
