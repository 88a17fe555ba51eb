/*
 * Intro screen that routes the user to MapsMainActivity, sometimes after a consent check and an
 * interstitial ad. Routing starts in init, once billing reports ready. init picks an immediate
 * launch, the consent flow or the ad. The ad load, a ten-second fallback timer, onPause and the ad
 * callbacks all race to call startMainActivity, which launches only once. They share timer and
 * interstitialCanceled so that an ad arriving late is not shown.
 */
package com.brivono.test.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.brivono.test.R
import com.brivono.test.billing.BillingListener
import com.brivono.test.billing.BillingManager
import com.example.sharedlogic.util.LocalDataHelper
import com.brivono.test.utils.AdUnitConfig
import com.brivono.test.utils.AppLogger
import com.brivono.test.utils.BillingWrapper

class MapsActivity : Activity(), BillingListener {
    /**
     * Text after the hash= marker of a deep link; forwarded as hash_extra when set.
     */
    private var hashToPass: String? = null
    private val mBillingWrapper = BillingManager()
    /**
     * Set on the first pause so onResume knows the user left and came back.
     */
    private var pauseCalled = false
    var startMainActivityCalled = false
    /**
     * Set once the timeout fires, the app pauses or the ad closes; a later-loading ad is then kept
     * but not shown.
     */
    var interstitialCanceled = false

    var mInterstitialAd: InterstitialAd? = null
    var timer: Handler? = null

    private fun clearBilling() {
        mBillingWrapper.clearBilling()
    }

    private fun handleDeepLink(): Boolean {
        try {
            val uri = intent?.data
            // Accepts only links whose host is one of three fixed names; any other or missing host
            // falls through to false.
            if (uri?.host?.isNullOrEmpty() == false && (uri.host?.equals("mylocationapp") == true || uri.host?.equals("locations") == true || uri.host?.equals("places") == true)
            ) {
                val uriString = uri.toString()
                // The hash follows the "hash=" marker in the link.
                val pos = uriString.indexOf("hash=") + 5
                // Without the marker indexOf gives -1, so pos is 4 and the link is rejected; for
                // ...?hash=abc the value is abc plus anything after it.
                if (pos < 5) return false

                hashToPass = uriString.substring(pos)
                AppLogger.log("hash $hashToPass")
                if (!TextUtils.isEmpty(hashToPass)) {
                    return true
                }
            }
        } catch (e: Exception) {
        }

        return false
    }

    private fun init() {
        // A promo extra wins over a deep link or pro status; only the remaining free users reach
        // consent, and only until LocalDataHelper records it.
        if (intent != null && intent.hasExtra("promo")) {
            startMainActivity(true)
        } else if (handleDeepLink() || BillingWrapper.isProVersion()) {
            startMainActivity(false)
        } else {
            if (!LocalDataHelper.wasLocationSet()) {
                requestConsent()
            } else {
                initInterstitial()
            }
        }
    }

    private fun initBilling() {
        mBillingWrapper.setListener(this)
        mBillingWrapper.initBilling()
    }

    private fun initInterstitial() {
        if (AdUnitConfig.hasFullUnit(applicationContext)) {
            requestNewInterstitial()
            if (timer != null) {
                timer?.removeCallbacksAndMessages(null)
                timer = null
            }
            // Go on to the main screen if the interstitial doesn't load in time.
            timer = Handler(Looper.getMainLooper())
            // Fires after WAIT_TIME (10,000 ms) unless onAdLoaded cancels it first.
            timer?.postDelayed({
                interstitialCanceled = true
                startMainActivity(false)
            }, WAIT_TIME)
        } else {
            startMainActivity(false)
        }
    }

    var consentInformation: ConsentInformation? = null

    private fun requestConsent() {
        val params = ConsentRequestParameters.Builder()
            .build()

        consentInformation?.requestConsentInfoUpdate(
            this,
            params,
            ::onConsentStatusChecked,
            ::onConsentRequestFailed
        )

    }

    private fun onConsentStatusChecked() {
        // A required form is shown; errors or no permission to request ads skip straight to the
        // main screen.
        if (consentInformation!!.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this
            ) { formError ->
                if (formError != null) {
                    startMainActivity(false)
                } else {
                    if (consentInformation!!.canRequestAds()) {
                        LocalDataHelper.setLocationSet()
                        initInterstitial()
                    } else {
                        startMainActivity(false)
                    }
                }
            }
        } else {
            // Other statuses record consent as settled so later launches go straight to the
            // interstitial.
            LocalDataHelper.setLocationSet()
            initInterstitial()
        }
    }

    private fun onConsentRequestFailed(formError: FormError) {
        startMainActivity(false)
    }

    private fun requestNewInterstitial() {
        val builder = AdRequest.Builder()
        // EU users get an extra bundle added to the AdMob request.
        if (LocalDataHelper.isEULocation()) {
            val extras = Bundle()
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        val adRequest = builder.build()
        val fullUnit = AdUnitConfig.getFullUnit(this)

        InterstitialAd.load(
            this,
            if (fullUnit.isNullOrEmpty()) "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX" else fullUnit,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // Stops the fallback timer; the main screen is then reached through
                    // FullScreenCallback.
                    timer?.removeCallbacksAndMessages(null)

                    mInterstitialAd = interstitialAd

                    mInterstitialAd!!.fullScreenContentCallback = FullScreenCallback()

                    // If the timeout or a pause already happened, the ad is kept but not shown.
                    if (!interstitialCanceled) {
                        mInterstitialAd!!.show(this@MapsActivity)
                    }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // No launch here; the pending timer still moves the user on after WAIT_TIME.
                    mInterstitialAd = null
                }
            })
    }

    override fun onBillingDataSet() {}

    override fun onBillingInit() {
        // Routing begins only here, so the pro check in init runs after billing is set up.
        init()
    }

    override fun showUpgrade(show: Boolean) {
    }

    override fun onUpgradeToPro() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLogger.log("onCreate maps activity")

        if (!BillingWrapper.isProVersion()) {
            MobileAds.initialize(this@MapsActivity)
            AdUnitConfig.init(this)

            consentInformation = UserMessagingPlatform.getConsentInformation(this)
        }

        setContentView(R.layout.intro_screen)

        initBilling()
    }

    override fun onPause() {
        // Cancels the timeout and marks the ad canceled while the activity is in the background.
        timer?.removeCallbacksAndMessages(null)
        interstitialCanceled = true
        pauseCalled = true
        clearBilling()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Returning after a pause goes straight on to the main screen instead of restarting the ad
        // flow.
        if (!startMainActivityCalled && pauseCalled) {
            startMainActivity(false)
        }
    }

    internal fun startMainActivity(promo: Boolean) {
        // Guard so the timer, ad callbacks and onResume together launch MapsMainActivity once; the
        // activity then finishes itself.
        if (!startMainActivityCalled) {
            startMainActivityCalled = true

            if (timer != null) {
                timer?.removeCallbacksAndMessages(null)
                timer = null
            }

            val intent = Intent(baseContext, MapsMainActivity::class.java)

            AppLogger.log("hash to pass $hashToPass")

            if (hashToPass != null) {
                intent.putExtra("hash_extra", hashToPass)
            }

            if (promo) {
                BillingWrapper.setPromoActive()
                intent.putExtra("limited_promo", true)
            }

            startActivity(intent)
            finish()
        }
    }

    private inner class FullScreenCallback : FullScreenContentCallback() {
        /**
         * Dismissal and show failure both move on to the main screen and drop the ad reference.
         */
        override fun onAdDismissedFullScreenContent() {
            timer?.removeCallbacksAndMessages(null)

            startMainActivity(false)

            interstitialCanceled = true

            mInterstitialAd = null
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            timer?.removeCallbacksAndMessages(null)

            startMainActivity(false)

            interstitialCanceled = true

            mInterstitialAd = null
        }

        override fun onAdShowedFullScreenContent() {
            mInterstitialAd = null
        }
    }

    companion object {
        const val WAIT_TIME = 1000 * 10L
    }
}
