package com.brivono.test.billing

/**
 * What BillingManager reports to the screen that started it: billing ready (or failed), the
 * purchase data loaded, whether an upgrade can be offered, and a purchase that made the user pro.
 */
interface BillingListener {
    fun onBillingInit()

    fun onBillingDataSet()

    fun showUpgrade(show: Boolean)

    fun onUpgradeToPro()
}
