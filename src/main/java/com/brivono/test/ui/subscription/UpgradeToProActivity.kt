package com.brivono.test.ui.subscription

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.brivono.test.R
import com.brivono.test.billing.BillingListener
import com.brivono.test.billing.BillingManager
import com.brivono.test.utils.BillingWrapper
import com.brivono.test.utils.ToastWrapper

/**
 * The upgrade screen: what pro gives, and a button that starts the remove-ads purchase once billing has listed
 * the product. A purchase that makes the user pro closes the screen.
 */
class UpgradeToProActivity : AppCompatActivity(), BillingListener {
    private val billingManager = BillingManager()
    private lateinit var upgradeButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upgrade_activity)
        upgradeButton = findViewById(R.id.upgrade_button)
        upgradeButton.isEnabled = false
        upgradeButton.setOnClickListener { billingManager.upgradeToPro(this) }
    }

    override fun onResume() {
        super.onResume()
        billingManager.setListener(this)
        billingManager.initBilling()
    }

    override fun onPause() {
        billingManager.clearBilling()
        super.onPause()
    }

    override fun onBillingInit() {}

    override fun onBillingDataSet() {}

    override fun showUpgrade(show: Boolean) {
        upgradeButton.isEnabled = show && billingManager.canPurchase()
    }

    override fun onUpgradeToPro() {
        if (BillingWrapper.isProVersion()) {
            ToastWrapper.showToast(R.string.upgrade_complete)
            finish()
        }
    }
}
