package com.brivono.test.newui

import com.google.android.material.navigation.NavigationView

/** The screen that hosts the navigation drawer, as NavigationMenuHandler routes the drawer's items to it. */
interface DrawerListener {
    fun getNavView(): NavigationView

    fun closeDrawer()

    fun displaySettings()

    fun showMyPlacesDialog()

    fun showLoginDialog()

    fun signOut()

    fun exportImportScreen()

    fun switchNightMode()

    fun captureScreenshot()

    fun displayMyTracks()

    fun inputCoordinates()

    fun openPolicy()
}
