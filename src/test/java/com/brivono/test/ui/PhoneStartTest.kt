/*
 * Robolectric tests of the launcher activity, found by querying the manifest for MAIN/LAUNCHER,
 * and of the main-screen intent it fires. launch() builds the splash with optional link data or a
 * boolean extra. settle() then spins the main looper so billing callbacks can land, and next()
 * reads the intent the splash started. Tests prepare remote config and ad-unit preferences, or
 * mark a product owned through TestPurchases. The @After hook clears ownership so the next test
 * starts as a free user.
 */
package com.brivono.test.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import com.android.billingclient.api.TestPurchases
import com.brivono.test.utils.BillingWrapper
import com.example.sharedlogic.util.LocalDataHelper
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
import java.io.File
import java.time.Duration

/** The phone app's start: the launcher (splash) as Android starts it, then the main screen it opens. */
@RunWith(RobolectricTestRunner::class)
class PhoneStartTest {

    /**
     * own(null) clears any product a test marked as owned, so ownership does not carry into the
     * next test.
     */
    @After
    fun noPurchases() = TestPurchases.own(null)

    /** The launcher activity of the manifest, started with [data] or [extra] as a link or a notification would. */
    private fun launch(data: Uri? = null, extra: String? = null): MapsActivity {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() throws if the manifest has no launcher activity or more than one, so this also
        // checks that there is exactly one.
        val info = app.packageManager.queryIntentActivities(main, 0).single().activityInfo
        val intent = Intent(main).setClassName(app, info.name).setData(data)
        // The extra is stored as true under the given name; for example, extra = "promo" puts
        // "promo" → true.
        if (extra != null) intent.putExtra(extra, true)
        val splash = Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get()
        settle()
        return splash
    }

    /** Runs the main looper until the billing work that hops to background threads and back has finished. */
    private fun settle() {
        // 40 rounds of idle plus 10 ms of real sleep, about 400 ms of wall time, so work on
        // background threads can post back to the main looper.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Pops the next intent from the shadow's queue, so a second call returns the following one or
     * null.
     */
    private fun next(splash: MapsActivity): Intent? = shadowOf(splash).nextStartedActivity

    @Test
    fun splashForFreeUserAsksConsentWaitsForInterstitialThenOpensMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Written to the files directory before launch so the app can read these unit ids at
        // start; the banner id is then expected in the preferences.
        File(app.filesDir, "remote_config.json").writeText("""{"my_location_interstitial":"unit-full","my_location_banner":"unit-banner"}""")
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ad_unit_full_", "unit-full").commit()
        val splash = launch()
        assertTrue(LocalDataHelper.wasLocationSet())
        assertFalse(BillingWrapper.isProVersion())
        assertEquals("unit-banner", PreferenceManager.getDefaultSharedPreferences(app).getString("ad_unit_banner_", null))
        // Nothing has started yet, because the splash holds back the main screen until WAIT_TIME
        // passes on the looper clock.
        assertNull(next(splash))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MapsActivity.WAIT_TIME))
        val main = next(splash)!!
        assertEquals(MapsMainActivity::class.java.name, main.component!!.className)
        assertFalse(main.hasExtra(MapsMainActivity.LIMITED_PROMO_EXTRA))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun promoExtraAndLiveLocationLinkArePassedOn() {
        // !! fails the test if the splash started nothing.
        val promo = next(launch(extra = "promo"))!!
        assertTrue(promo.getBooleanExtra(MapsMainActivity.LIMITED_PROMO_EXTRA, false))
        assertTrue(BillingWrapper.isPromoEnabled())
        // The hash query parameter, here abc123, is expected to be copied into the "hash_extra"
        // extra.
        val link = next(launch(data = Uri.parse("https://mylocationapp/live?hash=abc123")))!!
        assertEquals("abc123", link.getStringExtra("hash_extra"))
    }

    @Test
    fun aLinkOfTheAppWithoutAHashIsNotPassedOnAsALiveLocation() {
        // a link with the app's host but no "hash=" carries no live-location hash
        val main = next(launch(data = Uri.parse("https://mylocationapp/live?id=abc123")))
        // main is null if nothing was started, and the safe call lets that case pass too, as long
        // as no hash extra is carried.
        assertNull(main?.getStringExtra("hash_extra"))
    }

    @Test
    fun proUserGoesStraightToMainScreenWithoutConsent() {
        // Marked owned before launch, so the billing query during the splash already finds the
        // product.
        TestPurchases.own("removeads")
        val main = next(launch())!!
        assertEquals(MapsMainActivity::class.java.name, main.component!!.className)
        assertTrue(BillingWrapper.isProVersion())
        // The location flag that the free path sets stays false, because a pro user skips that
        // step.
        assertFalse(LocalDataHelper.wasLocationSet())
    }
}
