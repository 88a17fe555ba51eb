/*
 * Routes side-menu clicks to a drawer listener that is held only while the screen is resumed.
 * resumed stores a weak reference to the listener and installs the click handler on its navigation
 * view. paused clears that reference, so later clicks are not handled. A click closes the drawer
 * and then dispatches on the item id, often sending an analytics event first.
 */
package com.brivono.test.newui

import com.brivono.test.R
import com.brivono.test.sync.CloudSyncManager
import com.brivono.test.utils.AnalyticsEvents
import java.lang.ref.WeakReference

class NavigationMenuHandler {
    /**
     * Null until resumed runs, so resumed must come before paused or any click.
     */
    private var listenerRefHolder: WeakReference<DrawerListener>? = null

    fun paused() {
        // The menu callback stays installed; after this, clicks find no listener and return false.
        listenerRefHolder!!.clear()
    }

    fun resumed(listener: DrawerListener) {
        listenerRefHolder = WeakReference(listener)
        listener.getNavView().setNavigationItemSelectedListener { item -> handleNavigationClick(item.itemId) }
    }

    /**
     * Does nothing if the listener is gone. Unmatched ids are ignored, and sign-in, sign-out,
     * night mode and policy send no analytics.
     */
    private fun onNavigationItemClicked(itemId: Int) {
        val listener = listenerRefHolder!!.get()
        listener?.run {
            when (itemId) {
                R.id.settings -> {
                    AnalyticsEvents.sendSideMenuAnalytics("settings")
                    displaySettings()
                }
                R.id.nav_my_places -> {
                    AnalyticsEvents.sendSideMenuAnalytics("favorites")
                    showMyPlacesDialog()
                }
                R.id.nav_data_sync -> {
                    AnalyticsEvents.sendSideMenuAnalytics("sync")
                    // Sync goes through the shared manager instance, not the listener.
                    CloudSyncManager.getInstance().startSync()
                }
                R.id.nav_sign_in -> showLoginDialog()
                R.id.nav_sign_out -> signOut()
                R.id.nav_import_export -> {
                    AnalyticsEvents.sendSideMenuAnalytics("nav_import_export")
                    exportImportScreen()
                }
                R.id.nav_nightmode -> switchNightMode()
                R.id.nav_screenshot -> {
                    AnalyticsEvents.sendSideMenuAnalytics("take_screenshot")
                    captureScreenshot()
                }
                R.id.nav_my_tracks -> {
                    AnalyticsEvents.sendSideMenuAnalytics("my_tracks")
                    displayMyTracks()
                }
                R.id.nav_coordinates -> {
                    AnalyticsEvents.sendSideMenuAnalytics("input_coordinates")
                    inputCoordinates()
                }
                R.id.nav_policy -> {
                    openPolicy()
                }
            }
        }

    }

    /**
     * The result tells the navigation view whether the click was handled: true only while the
     * listener is alive.
     */
    private fun handleNavigationClick(itemId: Int): Boolean {
        val listind = listenerRefHolder!!.get()
        return if (listind != null) {
            // Closes the drawer before running the chosen action.
            listind.closeDrawer()
            onNavigationItemClicked(itemId)
            true
        } else {
            false
        }
    }
}
