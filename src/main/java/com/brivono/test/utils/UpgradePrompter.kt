package com.brivono.test.utils

import android.app.Activity
import android.content.Intent
import com.brivono.test.ui.subscription.UpgradeToProActivity
import com.example.sharedlogic.util.PrefsHelper

object UpgradePrompter {

    private const val UPGRADE_ACTIVITY_SHOWN = "upgrade_activity_shown"

    /**
     * Lets the upgrade screen show once more on the next call.
     */
    fun resetUpgradeActivityShown() {
        PrefsHelper.getInstance().store(UPGRADE_ACTIVITY_SHOWN, false)
    }

    /**
     * Shows the upgrade activity once for non-pro users, until the shown flag is reset.
     * @return true if the upgrade activity was shown.
     */
    fun showUpgradeActivityIfNeeded(activity: Activity): Boolean {
        // Pro users never see the screen and the shown flag stays untouched.
        if (BillingWrapper.isProVersion()) {
            return false
        }
        val alreadyShown = PrefsHelper.getInstance().getBoolean(UPGRADE_ACTIVITY_SHOWN, false)
        if (alreadyShown) {
            return false
        }
        // Set before launching so repeated calls cannot open the screen twice.
        PrefsHelper.getInstance().store(UPGRADE_ACTIVITY_SHOWN, true)
        activity.startActivity(Intent(activity, UpgradeToProActivity::class.java))
        return true
    }
}
