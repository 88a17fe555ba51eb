package com.brivono.test.newui

import com.brivono.test.live.model.LocationData
import com.brivono.test.utils.DialogHelper

/**
 * The main screen's own actions that its dialogs and menus call: the live-location dialogs (start, share or copy
 * the link) and the sign-in dialog, the screenshot, the upgrade screen or dialog, and route tracking.
 */
interface MainActivityCallbacks : DialogHelper.IliveLocationDialog, DialogHelper.ILoginDialog {
    fun captureScreenshot()

    fun displayUpgradeActivity()

    fun displayUpgradeToProDialog()

    fun showLiveLocationDialog(current: LocationData)

    fun startLocationTracking()
}
