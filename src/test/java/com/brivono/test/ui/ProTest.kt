/*
 * Robolectric tests of pro status. They cover billing on the main screen, the upgrade screen's
 * features and plans pages, purchase completion with acknowledgement, the one-time upgrade prompt
 * and the promo alarm. openMain() goes through the launcher to the main screen and drains every
 * activity started along the way. openUpgrade() taps the toolbar's second item and builds the
 * upgrade screen from the intent it fires. plans() clicks through to the plans page and forces a
 * layout so that rows exist. TestPurchases.own sets what billing reports as owned, which the
 * screens pick up on resume or on a click, and settle() lets billing callbacks reach the main
 * thread.
 */
package com.brivono.test.ui

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.TestPurchases
import com.brivono.test.R
import com.brivono.test.ui.subscription.UpgradeToProActivity
import com.brivono.test.ui.subscription.data.UpgradePlansData
import com.brivono.test.ui.subscription.fragments.UpgradeCompleteFragment
import com.brivono.test.ui.subscription.fragments.UpgradeFeaturesFragment
import com.brivono.test.ui.subscription.fragments.UpgradePlansFragment
import com.brivono.test.utils.AppUsageMonitor
import com.brivono.test.utils.BillingWrapper
import com.brivono.test.utils.UsageTracker
import com.google.android.material.appbar.MaterialToolbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** Pro: billing on the main screen, the upgrade screen and its pages, a purchase, the upgrade prompt and the promo. */
@RunWith(RobolectricTestRunner::class)
class ProTest {
    /**
     * A getter, so each access reads the current environment's application rather than one
     * captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun noPurchases() = TestPurchases.own(null)

    /**
     * 30 rounds of idle plus 5 ms of real sleep, about 150 ms, for billing work that leaves the
     * main thread and comes back.
     */
    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }

    /**
     * Set by openMain(), which every test must call before it touches main.
     */
    private lateinit var main: ActivityController<MapsMainActivity>

    /** Launcher (free user), then the main screen it opens; returns the activities the main screen started. */
    private fun openMain(intent: Intent? = null): List<Intent> {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
        val splash = Robolectric.buildActivity(MapsActivity::class.java, Intent(launcher).setClassName(app, name)).setup().get()
        settle()
        // Without an explicit intent, the main screen receives the one the splash started, so it
        // sees the same extras a launch passes on.
        main = Robolectric.buildActivity(MapsMainActivity::class.java, intent ?: shadowOf(splash).nextStartedActivity).setup()
        settle()
        return started()
    }

    /**
     * Drains the application's started-activity queue until it returns null, so a later call sees
     * only activities started since.
     */
    private fun started() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    private fun rocket(): MenuBuilder = main.get().findViewById<MaterialToolbar>(R.id.toolbar).menu as MenuBuilder

    /** The rocket item of the main screen, and the upgrade screen it opens. */
    private fun openUpgrade(): ActivityController<UpgradeToProActivity> {
        // Item index 1 is the rocket (upgrade) item; the main screen's toolbar menu must already
        // be inflated.
        rocket().performItemAction(rocket().getItem(1), 0)
        // last() is used because the queue may hold older intents, and the newest is the one from
        // this tap.
        val intent = started().last()
        assertEquals(UpgradeToProActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(UpgradeToProActivity::class.java, intent).setup().also { settle() }
    }

    /**
     * The fragment currently in the upgrade container, which tells which page is showing; !! fails
     * if the container is empty.
     */
    private fun page(screen: UpgradeToProActivity) = screen.supportFragmentManager.findFragmentById(R.id.upgrade_container)!!

    /** Features page's upgrade, then the plans page's rows laid out. */
    private fun plans(screen: UpgradeToProActivity): RecyclerView {
        page(screen).requireView().findViewById<View>(R.id.upgrade_plans_button).performClick()
        settle()
        assertTrue(page(screen) is UpgradePlansFragment)
        return screen.findViewById<RecyclerView>(R.id.upgrade_plans_list).apply {
            // Views are not laid out on their own here, so an exact 480x1600 measure and layout is
            // forced; without it the RecyclerView has no child rows for getChildAt.
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 1600)
        }
    }

    /**
     * row is a child index, not an adapter position; the two match here because the list is at its
     * top with all three rows laid out.
     */
    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id)

    @Test
    fun billingOnResumeFindsNoPurchaseThenARestoredOneHidesTheUpgradeItem() {
        openMain()
        assertFalse(BillingWrapper.isProVersion())
        assertTrue(main.get().upgradeIcon!!.isVisible)
        // Pausing and resuming re-runs the billing check the main screen does on resume.
        main.pause().resume()
        settle()
        assertFalse(BillingWrapper.isProVersion())
        assertTrue(main.get().upgradeIcon!!.isVisible)

        TestPurchases.own("mylocation_pro_lifetime")
        main.pause().resume()
        settle()
        assertTrue(BillingWrapper.isProVersion())
        assertFalse(main.get().upgradeIcon!!.isVisible)
        assertEquals(View.GONE, main.get().findViewById<View>(R.id.banner).visibility)
    }

    @Test
    fun rocketOpensFeaturesThenPlansWithBillingsPricesAndLaunchesTheChosenOneUnpaid() {
        // the prices set for the products (the monthly one is not: the billing stand-in's own)
        File(app.filesDir, "billing_products.json").writeText(
            "{\"${UpgradePlansData.REMOVE_ADSLIFETIME_SKU}\": 24990000, \"${UpgradePlansData.THREE_MONTHS_SUB_SKU}\": 8970000}")
        openMain()
        val screen = openUpgrade().get()
        assertTrue(page(screen) is UpgradeFeaturesFragment)
        val list = plans(screen)
        assertEquals(3, list.childCount)
        assertEquals(app.getString(R.string.plan_lifetime_title), list.text(0, R.id.plan_title).text)
        assertEquals(app.getString(R.string.one_time_payment), list.text(0, R.id.plan_promo_text).text)
        assertEquals(app.getString(R.string.plan_monthly_title), list.text(1, R.id.plan_title).text)
        assertEquals(View.GONE, list.text(1, R.id.plan_promo_text).visibility)
        assertEquals(app.getString(R.string.plan_three_months_title), list.text(2, R.id.plan_title).text)
        assertEquals(app.getString(R.string.discount_30), list.text(2, R.id.plan_promo_text).text)
        // The third row shows $8.97 / 3 = $2.99 per month, and the monthly row's $1.99 comes from
        // billing's default.
        assertEquals(listOf("$24.99", "$1.99 / month", "$2.99 / month"), (0..2).map { list.text(it, R.id.plan_price).text.toString() })
        assertEquals("$8.97 billed every three months", list.text(2, R.id.plan_desc).text.toString())
        // Clicking row 1 with nothing owned launches the purchase, but billing reports no
        // purchase, so the user stays free and the plans page stays.
        list.getChildAt(1).performClick()
        settle()
        assertFalse(BillingWrapper.isProVersion())
        assertTrue(page(screen) is UpgradePlansFragment)
        // the chosen plan is the one launched: billing answers that the user owns it
        TestPurchases.own(UpgradePlansData.THREE_MONTHS_SUB_SKU)
        list.getChildAt(2).performClick()
        settle()
        assertTrue(BillingWrapper.isProVersion())
    }

    @Test
    fun purchaseMakesTheUserProAcknowledgedAndShowsTheCompletionPage() {
        openMain()
        val upgrade = openUpgrade()
        // Row 0 is the lifetime plan, and clicking it starts its purchase.
        plans(upgrade.get()).getChildAt(0).performClick()
        settle()
        // the user completes the purchase in the Play dialog, which pauses the screen
        TestPurchases.own(UpgradePlansData.REMOVE_ADSLIFETIME_SKU, false)
        // The upgrade screen reads the purchase on resume; the asserts below check that it ends up
        // owned and acknowledged, with the completion page shown.
        upgrade.pause().resume()
        settle()
        assertTrue(BillingWrapper.isProVersion())
        assertTrue(page(upgrade.get()) is UpgradeCompleteFragment)
        assertEquals(app.getString(R.string.pro_upgraded), upgrade.get().findViewById<TextView>(R.id.pro_upgraded_text).text)
        assertTrue(TestPurchases.owned(app).single().isAcknowledged)
        upgrade.get().findViewById<View>(R.id.return_to_app).performClick()
        // The return button finishes the upgrade screen.
        assertTrue(upgrade.get().isFinishing)
        // The main screen refreshes pro state only on resume, so the upgrade item hides after
        // this.
        main.pause().resume()
        settle()
        assertFalse(main.get().upgradeIcon!!.isVisible)
    }

    @Test
    fun upgradeScreenIsPromptedOnceForAFreeUser() {
        // The first opening of the main screen for a free user starts the upgrade screen exactly
        // once.
        assertEquals(1, openMain().count { it.component?.className == UpgradeToProActivity::class.java.name })
        // A second resume must not prompt again.
        main.pause().resume()
        settle()
        assertTrue(started().none { it.component?.className == UpgradeToProActivity::class.java.name })
    }

    @Test
    fun promoAlarmOnDaySixPostsTheNotificationAfterThreeOpensAndItsUpgradeUsesThePromoSku() {
        // The alarm is scheduled when the app starts, before any test code runs; !! fails if none
        // is pending.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        // Six days is 6 × 24 × 3600 × 1000 = 518,400,000 ms, and the check allows one minute
        // either way.
        val sixDays = System.currentTimeMillis() + 6 * 24 * 3600 * 1000L
        assertTrue(Math.abs(alarm.triggerAtTime - sixDays) < 60_000)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        // On this first firing the app has been opened only once, so no promo notification is
        // posted and the promo stays off.
        alarm.operation!!.send()
        settle()
        assertNull(notifications.getNotification(77888))
        assertFalse(BillingWrapper.isPromoEnabled())

        // two more starts of the app, counted and stored; the process the alarm starts reads them
        repeat(2) { UsageTracker.getInstance().onAppStart() }
        UsageTracker.getInstance().onAppStop()
        // onAppStop stores the count, and AppUsageMonitor.init reloads it as the process started
        // by the alarm would.
        AppUsageMonitor.init()
        // The second firing, now after three openings, turns the promo on and posts notification
        // 77888.
        alarm.operation!!.send()
        settle()
        assertTrue(BillingWrapper.isPromoEnabled())
        assertEquals("MyLocation_app", app.getSystemService(NotificationManager::class.java).getNotificationChannel("MyLocation_app").id)
        val promo = notifications.getNotification(77888)
        assertEquals(app.getString(R.string.limited_promo_title), promo.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(app.getString(R.string.limited_promo_text), promo.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // savedIntent is the intent inside the content PendingIntent.
        val open = shadowOf(promo.contentIntent).savedIntent
        assertEquals(MapsMainActivity::class.java.name, open.component!!.className)
        assertTrue(open.getBooleanExtra(MapsMainActivity.LIMITED_PROMO_EXTRA, false))

        // Opening the main screen with the promo intent puts the upgrade screen into promo mode.
        openMain(open)
        val upgrade = openUpgrade()
        val list = plans(upgrade.get())
        // The promo product is marked owned before row 1 is clicked, so the purchase launched for
        // that row is reported as made.
        TestPurchases.own("upgradediscount")
        list.getChildAt(1).performClick()
        settle()
        assertTrue(BillingWrapper.isProVersion())
        assertTrue(page(upgrade.get()) is UpgradeCompleteFragment)
    }
}
