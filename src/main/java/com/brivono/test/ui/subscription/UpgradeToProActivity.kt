package com.brivono.test.ui.subscription

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brivono.test.R
import com.brivono.test.billing.BillingListener
import com.brivono.test.billing.BillingManager
import com.brivono.test.ui.subscription.data.ProPlanSKUItem
import com.brivono.test.ui.subscription.data.UpgradePlansData
import com.brivono.test.ui.subscription.fragments.UpgradeCompleteFragment
import com.brivono.test.ui.subscription.fragments.UpgradeFeaturesFragment
import com.brivono.test.ui.subscription.fragments.UpgradePlansFragment
import com.brivono.test.utils.BillingWrapper
import java.text.NumberFormat
import java.util.Currency

/**
 * The upgrade screen: hosts the features page (the promo one while a promo runs), the plans page and the
 * completion page, and runs billing while resumed. The features page's upgrade leads to the plans page; choosing
 * a plan starts the purchase flow (the promo SKU while a promo runs). A purchase that makes the user pro shows the
 * completion page.
 */
class UpgradeToProActivity : AppCompatActivity(), IUpgradeToProActivity, BillingListener {
    private val billingManager = BillingManager()
    private var purchaseStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upgrade_activity)
        if (savedInstanceState == null) {
            showPage(
                if (BillingWrapper.isProVersion()) UpgradeCompleteFragment.createInstance(true)
                else UpgradeFeaturesFragment.getInstance(BillingWrapper.isPromoEnabled()), false
            )
        }
    }

    override fun onResume() {
        super.onResume()
        if (!BillingWrapper.isProVersion()) {
            billingManager.setListener(this)
            billingManager.initBilling()
        }
    }

    override fun onPause() {
        billingManager.clearBilling()
        super.onPause()
    }

    private fun showPage(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.upgrade_container, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    /**
     * A plan of the plans page starts its purchase (the promo SKU's while a promo runs); the features page's upgrade
     * (an in-app SKU) opens the plans.
     */
    override fun onPlanSelected(SKU: String) {
        if (UpgradePlansData.SKUS_SUBS_LIST.contains(SKU)) {
            purchaseStarted = true
            if (!BillingWrapper.isPromoEnabled()) billingManager.sku = billingManager.plans[SKU]
            billingManager.upgradeToPro(this)
        } else {
            showPlans()
        }
    }

    override fun showPlans() {
        showPage(UpgradePlansFragment(), true)
    }

    override fun getPlans(): List<ProPlanSKUItem> = UpgradePlansData.SKUS_SUBS_LIST.map { sku ->
        val type = when (sku) {
            UpgradePlansData.MONTHLY_SUB_SKU -> UpgradePlansData.TYPE_MONTHLY
            UpgradePlansData.THREE_MONTHS_SUB_SKU -> UpgradePlansData.TYPE_3_MONTHS
            else -> UpgradePlansData.TYPE_LIFETIME
        }
        // the price shown is per month (the three-month plan bills three), beside the total billing gave
        val details = billingManager.plans[sku]
        val perMonth = if (details == null || type != UpgradePlansData.TYPE_3_MONTHS) details?.price
        else NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(details.priceCurrencyCode) }
            .format(details.priceAmountMicros / 3e6)
        ProPlanSKUItem(type, sku, perMonth ?: "", details?.price ?: "")
    }

    override fun onBillingInit() {}

    override fun onBillingDataSet() {}

    override fun showUpgrade(show: Boolean) {}

    override fun onUpgradeToPro() {
        if (BillingWrapper.isProVersion()) {
            supportFragmentManager.popBackStack()
            showPage(UpgradeCompleteFragment.createInstance(!purchaseStarted), false)
        }
    }
}
