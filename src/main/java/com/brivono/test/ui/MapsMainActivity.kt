/*
 * Hosts the main map screen, tying a map fragment found by tag to a toolbar, a navigation drawer,
 * an address panel, a sign-in bar, a banner ad and a route-tracking banner. onCreate builds the
 * views and adds the fragment on a fresh start. onResume and onPause then register and release
 * location updates, the auth-state listener, cloud sync, live-location callbacks, billing and the
 * ad. User actions arrive through the implemented callback interfaces and are passed to the map
 * fragment, opened as other activities, or held behind a location-permission request that
 * onRequestPermissionsResult routes back by request code. Google sign-in goes through Credential
 * Manager to Firebase, and slow actions show a progress bar that their success or error callbacks
 * hide.
 */
package com.brivono.test.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.Credential
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialCustomException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException
import androidx.customview.poolingcontainer.strings.PoolingStrings
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import android.support.v4.app.messages.MessageStrings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.brivono.test.R
import com.brivono.test.billing.BillingListener
import com.brivono.test.billing.BillingManager
import com.brivono.test.db.roomdb.entities.TrackStates
import com.brivono.test.importexport.ui.ExportImportActivity
import com.brivono.test.importexport.ui.strings.StringPool
import com.brivono.test.live.LiveLocationListener
import com.brivono.test.live.LiveLocationManager
import com.brivono.test.live.model.LocationData
import com.brivono.test.location.LTrackerService
import com.brivono.test.location.LocationUpdates
import com.brivono.test.location.tracks.LocationTrackActivity
import com.brivono.test.location.tracks.LocationTracksManager
import com.brivono.test.location.tracks.SavedTracksActivity
import com.example.sharedlogic.models.AddressObject
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.models.MarkerCreator
import com.brivono.test.models.location.LocationFromAddressRequestListener
import com.brivono.test.newui.AddressView
import com.brivono.test.newui.AddressViewListener
import com.brivono.test.newui.DrawerListener
import com.brivono.test.newui.GenericMapFragment
import com.brivono.test.newui.LocationDataMapper
import com.brivono.test.newui.MainActivityCallbacks
import com.brivono.test.newui.NavigationMenuHandler
import com.brivono.test.newui.SavedPlacesActivity
import com.brivono.test.sync.CloudSyncManager
import com.brivono.test.sync.SyncListener
import com.brivono.test.ui.autocomplete.ActivityAutocomplete
import com.brivono.test.ui.subscription.UpgradeToProActivity
import com.brivono.test.ui.views.Toolbarfixutils
import com.brivono.test.utils.AdUnitConfig
import com.brivono.test.utils.AddressRequestListener
import com.brivono.test.utils.AnalyticsEvents
import com.brivono.test.utils.AnalyticsWrapper
import com.brivono.test.utils.ExportWrapper
import com.brivono.test.utils.GeoUriParser
import com.brivono.test.utils.MapConstants
import com.brivono.test.utils.DialogHelper
import com.brivono.test.utils.PanelAnimator
import com.brivono.test.utils.BillingWrapper
import com.brivono.test.utils.ScreenshotHelper
import com.brivono.test.utils.ToastWrapper
import com.brivono.test.utils.UndoClickListener
import com.brivono.test.utils.UpgradePrompter
import com.brivono.test.utils.UsageTracker
import com.brivono.test.utils.Utils
import com.example.sharedlogic.util.LocalDataHelper
import com.example.sharedlogic.util.LocationsJsonParserHelper
import com.brivono.test.util.RateManager
import com.example.sharedlogic.util.SettingsWrapper
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import com.brivono.test.ui.subscription.data.UpgradePlansData
import java.util.Calendar

/**
 * The activity implements every listener interface itself, so helper objects get this instance as
 * their callback target; getActivity and getContext both return it.
 */
class MapsMainActivity : AppCompatActivity(), MainActivityCallbacks, DrawerListener, AddressViewListener, ExportWrapper.IExportManager, ExportWrapper.IScreenCapture, LocationFromAddressRequestListener, AddressRequestListener, LiveLocationListener, UndoClickListener, SyncListener, BillingListener {

    /**
     * The adaptive banner built by initBanner. It stays null until initBanner creates it in
     * portrait for a non-pro user, and removeAds and onDestroy set it back to null, so each use
     * checks for null first.
     */
    private var mAdView: AdView? = null

    private var mDrawerLayout: DrawerLayout? = null
    /**
     * Created in initDrawer during onCreate. onPostCreate dereferences it with !! to sync the
     * indicator, so initDrawer must run before then.
     */
    private var toggle: ActionBarDrawerToggle? = null
    /**
     * The pro_text view in the first drawer header, looked up at the end of onCreate. onResume
     * shows it once the user is pro.
     */
    var proIcon: View? = null
    private var canPurchase: Boolean = false
    private var progressBar: ProgressBar? = null
    private var isFullScreen: Boolean = false
    /**
     * True from onResume until onPause. showPermissionDeniedDialog checks it so its dialog is not
     * built or shown while the screen is paused.
     */
    private var isMapsActivityResumedOrNot : Boolean = false

    /**
     * Hash taken from a deep link by handleDeepLink. startLocationPolling falls back to it when
     * the intent has no "hash_extra", and clearLiveLocation resets it to null.
     */
    var liveLocationHash: String? = null

    private var addressView: AddressView? = null
    lateinit var navigationView: NavigationView
    /**
     * Holds at most one upgrade dialog. displayUpgradeDialog dismisses an earlier one before
     * creating the next, and an unskipped onPause dismisses and clears it.
     */
    var proDialog: Dialog? = null

    /**
     * Ad container. In pro mode initBanner hides it and sets the field to null, so removeAds and
     * onDestroy then skip it.
     */
    private var banner: LinearLayout? = null

    private var topLayout: LinearLayout? = null

    /**
     * Sign-in prompt bar set in onCreate. refreshLoginLayout and onSignInStatusChange dereference
     * it with !!, so they must not run before onCreate.
     */
    private var signInLayout: RelativeLayout? = null

    /**
     * Route-tracking banner. onCreate sets its visibility from the current track, and onResume
     * sets it again from the tracking status and the show-route-on-main-screen setting.
     */
    private lateinit var locationTrackingLayout : LinearLayout

    /**
     * Toolbar upgrade item, added only for non-pro users. onResume and onUpgradeToPro hide it once
     * pro is detected, using a safe call because it stays null for pro users.
     */
    var upgradeIcon: MenuItem? = null

    /**
     * Set by the first back press and cleared by a task posted 2 s later. A second press while it
     * is set leaves the screen.
     */
    private var doubleBackToExitPressedOnce: Boolean = false

    /**
     * One-shot flag. When it is true, the next onPause skips all of its teardown and resets it to
     * false, so only that one pause is skipped.
     */
    var skipOnPause = false

    private var containerMain: RelativeLayout? = null

    private lateinit var viewTrack: Button

    /**
     * Billing client. initBilling runs on each onResume for non-pro users, and clearBilling runs
     * on each unskipped onPause.
     */
    private val mBillingWrapper = BillingManager()

    /**
     * Parent job of scope. onDestroy cancels it, which cancels every coroutine launched in scope,
     * including those started by callers of getCoroutineScope.
     */
    private val job = Job()

    /**
     * Built through the coroutineContext getter, which joins job (initialised on the line above)
     * with the main dispatcher. Coroutines launched here run on the main thread unless they pass
     * another dispatcher.
     */
    private val scope = CoroutineScope(coroutineContext)

    private lateinit var credentialManager: CredentialManager
    /**
     * Created in onCreate, attached to firebaseAuth in onResume and removed in an unskipped
     * onPause. Header and sign-in updates therefore happen while the screen is in the foreground.
     */
    private var authStateListener: FirebaseAuth.AuthStateListener? = null

    private var firebaseAuth: FirebaseAuth?= null

    /**
     * Drawer menu handler created in onCreate. registerListeners and unregisterListeners pass
     * resume and pause to it with !!.
     */
    private var drawerNavigationController : NavigationMenuHandler? = null

    private val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Looked up by FRAGMENT_TAG on every read. It is null until onCreate's add transaction has
     * executed and whenever no fragment has that tag, so callers copy it to a local and check it.
     */
    private val mapFragment: GenericMapFragment?
        get() = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as GenericMapFragment?

    private fun changeFullScreen(fullScreen: Boolean) {
        // The flag is stored first so that toggleFullScreen reads the new value afterwards. The
        // top panel is animated away or back, but the fragment and the saved preference are
        // updated only when the fragment exists, so with no fragment the preference keeps its old
        // value.
        isFullScreen = fullScreen
        if (fullScreen) {
            PanelAnimator.collapse(topLayout)
        } else {
            PanelAnimator.expand(topLayout)
        }
        val mapFragment = mapFragment
        if (mapFragment != null) {
            mapFragment.changeFullScreen(fullScreen)
            LocalDataHelper.setFullScreen(fullScreen)
        }
    }

    private fun clearBilling() {
        // Releases the billing client on an unskipped onPause. It pairs with initBilling in
        // onResume.
        mBillingWrapper.clearBilling()
    }

    private fun displayCoordinatesDialog() {
        // Lets the user type a latitude and a longitude. On OK both fields must be non-empty and
        // parse as Double, otherwise the invalid-input toast is shown.
        val builder = AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
        val view = LayoutInflater.from(this).inflate(
            R.layout.coordinates_layout,
            null, false
        )
        builder.setTitle(R.string.search_coordinates)
        builder.setPositiveButton(
            R.string.ok
        ) { dialog, _ ->
            val latInput = view.findViewById<EditText>(R.id.input_latitude)
            val lngInput = view.findViewById<EditText>(R.id.input_longitude)
            if (latInput.text.toString().isNotEmpty() && lngInput.text.toString().isNotEmpty()) {
                var latLng: LatLng? = null
                try {
                    latLng = LatLng(latInput.text.toString().toDouble(), lngInput.text.toString().toDouble())
                } catch (ignored: Exception) {
                    ToastWrapper.showToast(R.string.invalid_coordinates_input)
                }

                // latLng stays null after a failed parse, so the marker is placed and the dialog
                // dismissed only for a valid pair.
                if (latLng != null) {
                    displayAddressMarker(latLng)
                    dialog.dismiss()
                }
            } else {
                ToastWrapper.showToast(R.string.invalid_coordinates_input)
            }
        }.setNegativeButton(R.string.close) { _, _ -> }.setView(view).show()
    }

    private fun displayExportSuccessDialog() {
        val builder = AlertDialog.Builder(this,
            R.style.MyAlertDialogStyle
        )
        // The message is the success text, then on a new line the file path that ScreenshotHelper
        // recorded.
        builder.setMessage(
            (getString(R.string.export_success)
                    + "\n"
                    + ScreenshotHelper.getInstance().filePath)
        )
        builder.setPositiveButton(
            R.string.share_export
        ) { _, _ ->
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent(
                "export_import",
                "export_send"
            )
            // The share intent comes from the same ScreenshotHelper instance. A failure to start
            // it, such as no app to handle it, is swallowed with no feedback.
            val intent = ScreenshotHelper.getInstance().exportIntent
            try {
                startActivity(intent)
            } catch (ignored: Exception) {}
        }.setNegativeButton(
            R.string.close
        ) { dialog, _ -> dialog.dismiss() }.show()
    }

    private fun displayLocationPermissionRequstDialog() {
        // Logged as soon as the dialog is requested. Each button then logs its own outcome.
        AnalyticsEvents.sendLocationRequestAnalytic("dialog displayed")
        val builder = AlertDialog.Builder(this,
            R.style.MyAlertDialogStyle
        )
        builder.setTitle(
            R.string.enable_location_permission_title
        )
        builder.setMessage(
            R.string.enable_location_permission
        )
        builder.setPositiveButton(
            R.string.show_permission_request
        ) { dialog, _ ->
            AnalyticsEvents.sendLocationRequestAnalytic(
                "permission requested"
            )
            dialog.dismiss()
            // From Android 13, notification permission is requested in the same prompt. Both use
            // request code LOCATION_PERMISSION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS),
                    MapConstants.LOCATION_PERMISSION
                )
            } else {
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ), MapConstants.LOCATION_PERMISSION
                )
            }
        }
        builder.setNegativeButton(
            R.string.not_now
        ) { dialog, _ ->
            dialog.dismiss()
            AnalyticsEvents.sendLocationRequestAnalytic(
                "permission cancelled"
            )
            // Declining sets the user property to false. The accepted case is recorded in
            // onRequestPermissionsResult under LOCATION_PERMISSION.
            AnalyticsWrapper.getAnalyticsWrapper().setUserProperty(
                "has_location_permission", "false"
            )
        }
        builder.setNeutralButton(
            R.string.do_not_show
        ) { dialog, _ ->
            LocalDataHelper.setNotShowPermissionRequest()
            dialog.dismiss()
            AnalyticsEvents.sendLocationRequestAnalytic(
                "permission not_show_again"
            )
            AnalyticsWrapper.getAnalyticsWrapper().setUserProperty(
                "has_location_permission", "false"
            )
        }
        builder.show()
    }

    private fun displayUpgradeDialog(promo: Boolean) {
        // Dismisses any earlier upgrade dialog first, so repeated calls never stack two of them.
        if (proDialog != null) {
            proDialog!!.dismiss()
            proDialog = null
        }
        // The promo flag only selects the message: the limited-discount text when true, the normal
        // upgrade text otherwise. Both lead to UpgradeToProActivity.
        proDialog = AlertDialog.Builder(
            this,
            R.style.MyAlertDialogStyle
        )
            .setTitle(R.string.upgrade_sub_title).setMessage(
                if (promo)
                    R.string.limited_discount
                else
                    R.string.upgrade_sub_text
            )
            .setPositiveButton(
                R.string.learn_more
            ) { dialog, _ ->
                dialog.dismiss()
                try {
                    startActivity(
                        Intent(baseContext, UpgradeToProActivity::class.java)
                    )
                } catch (ignored: Exception) {
                }
            }
            .setNegativeButton(
                R.string.close
            ) { dialog, _ -> dialog.dismiss() }
            .create()
        proDialog!!.show()
    }

    private fun enableLocationUpdates() {
        // Fine location, or the permission named by MessageStrings.coarseLocationPermission, is
        // enough. Without either, nothing is registered and the method returns quietly.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                this, MessageStrings.coarseLocationPermission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Starts this activity's own location updates, then the fragment's. If the fragment
            // lookup is still null, only the first runs.
            this.registerForLocationCallbacks()
            val mapFragment = mapFragment
            mapFragment?.registerForLocationCallbacks()
        }
    }

    private fun firebaseAuthWithGoogle(idToken: String) {
        // Wraps the Google ID token as a Firebase credential. The second argument, an access
        // token, is passed as null.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // The completion listener is bound to this activity, so it is dropped if the activity
        // stops before the task finishes. The progress bar is hidden on both outcomes.
        Firebase.auth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            hideProgressDialog()
            if (task.isSuccessful) {
                Log.d("MapsMainActivity", "signInWithCredential:success")
                val user = Firebase.auth.currentUser
                // A successful task with no current user shows no toast and sends no analytics.
                if (user != null) {
                    AnalyticsEvents.sendAuthAnalytic("user_signed_in")
                    AnalyticsEvents.sendSignInSuccess()
                    ToastWrapper.showToast(R.string.sign_in_success)
                }
            } else {
                Log.w("MapsMainActivity", "signInWithCredential:failure", task.exception)
                ToastWrapper.showToast(R.string.error_sign_in)
            }
        }
    }

    /**
     * Sizes an anchored adaptive banner from the screen width in dp. For example, 1080 px at
     * density 2.75 gives adWidth 392; a 2340 px tall screen gives height 851 and maxHeight min(90,
     * 128) = 90; 392 takes the last branch, round(392 / 320 * 50) = 61, so the banner is 392 x 61
     * dp.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density

        // toInt truncates, so 1080 / 2.75 = 392.7 becomes 392.
        val adWidth = (widthPixels / density).toInt()

        // Calculate the ideal ad height for the current orientation.
        val adSize: AdSize
        val ADAPTIVE_ANCHORED_BANNER_MIN_HEIGHT = 50
        val ADAPTIVE_ANCHORED_BANNER_MAX_HEIGHT = 90

        // Uses applicationContext when it is present, else the activity. The height stays -1 only
        // when the display metrics or the configuration are missing.
        val resources = (applicationContext ?: this).resources
        val screenMetrics = resources?.displayMetrics
        val height = if (screenMetrics != null && resources.configuration != null) {
            Math.round(screenMetrics.heightPixels / screenMetrics.density)
        } else {
            -1
        }
        // -1 yields AdSize.INVALID. Otherwise the height is capped at 90 dp or 15% of the screen
        // height in dp, whichever is smaller; a 400 dp tall screen gives round(60) = 60.
        if (height == -1) {
            // Unable to get the screen height.
            adSize = AdSize.INVALID
        } else {
            // Cap the height using the screen height.
            val maxHeight = Math.min(ADAPTIVE_ANCHORED_BANNER_MAX_HEIGHT, Math.round(height * 0.15f))

            // Each branch scales a standard banner shape to the width. Above 655 dp uses the
            // 728x90 ratio (800 dp gives 99). 633 to 655 gives 81. 527 to 632 uses 468x60. 433 to
            // 526 gives 68. 432 dp or less uses 320x50.
            val guessedHeight =
                if (adWidth > 655) Math.round(adWidth / 728.0f * 90.0f)
                else if (adWidth > 632) 81
                else if (adWidth > 526) Math.round(adWidth / 468.0f * 60.0f)
                else if (adWidth > 432) 68
                else Math.round(adWidth / 320.0f * 50.0f)

            // Clamped into 50..maxHeight, and the minimum wins when maxHeight is below 50. For
            // example, a 300 dp tall screen has maxHeight 45 but still gets 50.
            val adHeight = Math.max(Math.min(guessedHeight, maxHeight), ADAPTIVE_ANCHORED_BANNER_MIN_HEIGHT)

            adSize = AdSize(adWidth, adHeight)
        }

        return adSize
    }

    private fun handleAction(i: Intent?) {
        // Only the search shortcut action is acted on. It opens autocomplete and then sets the
        // activity intent to null, so the action is not handled again and later intent reads see
        // null.
        if (i != null) {
            if (i.action != null) {
                val intentAction = i.action
                if (intentAction != null) {
                    if (intentAction == "com.brivono.test.SEARCH") {
                        AnalyticsEvents.sendURIOpenStats("app_shortcut", "search")
                        startAutoCompleteSearch()
                        intent = null
                    }
                }
            }
        }
    }

    /**
     * Accepts a data URI whose host contains one of three words and pulls out the live-location
     * hash. It returns true only when a non-empty hash was found and copied into the intent as
     * "hash_extra".
     */
    private fun handleDeepLink() : Boolean {
        var handled = false
        try {
            val intent = intent
            if (intent != null) {
                val data = intent.data
                if (data != null && data.host != null && (data.host!!.contains("mylocationapp")
                            || data.host!!.contains("locations") || data.host!!.contains("places"))) {
                    val deepLink = data.toString()
                    // Everything after the first "hash=" is taken, up to the end of the string, so
                    // "...?hash=ab12" gives "ab12". With no "hash=", the field is set to null.
                    val hashIndex = deepLink.indexOf("hash=")
                    liveLocationHash = if (hashIndex >= 0) deepLink.substring(hashIndex + 5) else null
                    if (!TextUtils.isEmpty(liveLocationHash)) {
                        // getIntent returns the same intent read above. The extra is stored where
                        // startLocationPolling looks first.
                        getIntent().putExtra("hash_extra", liveLocationHash)
                        handled = true
                    }
                }
            }
        } catch (ignored: Exception) {}
        // Any exception, such as from a malformed URI, is swallowed and leaves handled at whatever
        // value it had reached.
        return handled
    }

    /**
     * Only a custom credential of the Google ID token type goes on to Firebase. Any other
     * credential, or a token that fails to parse, hides the progress bar and shows the sign-in
     * error toast here, because firebaseAuthWithGoogle, which would otherwise hide the bar, is
     * never reached.
     */
    private fun handleSignIn(credential: Credential) {
        if (credential is CustomCredential) {
            if (credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
                try {
                    val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                    val idToken = googleIdTokenCredential.idToken
                    firebaseAuthWithGoogle(idToken)
                } catch (ie: GoogleIdTokenParsingException) {
                    Log.e("MapsMainActivity", "Error parsing Google ID token", ie)
                    hideProgressDialog()
                    ToastWrapper.showToast(R.string.error_sign_in)
                }
            } else {
                Log.w("MapsMainActivity", "Unexpected credential type")
                hideProgressDialog()
                ToastWrapper.showToast(R.string.error_sign_in)
            }
        } else {
            Log.w("MapsMainActivity", "Unexpected credential type")
            hideProgressDialog()
            ToastWrapper.showToast(R.string.error_sign_in)
        }
    }

    private fun initBanner() {
        // The container is looked up again on every call, since the pro branch below sets the
        // field to null.
        banner = findViewById(R.id.banner)
        // A pro user gets the container hidden and the field dropped, and no ad view is created.
        if (BillingWrapper.isProVersion()) {
            if (banner != null) {
                banner!!.visibility = View.GONE
                banner = null
            }
        } else {
            // Ads load only in portrait. In landscape the container is hidden and mAdView is left
            // as it was.
            if (banner != null && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mAdView = AdView(this)
                val id: String
                if (AdUnitConfig.hasBannerAdUnit(this)) {
                    id = AdUnitConfig.getBannerUnit(this)
                } else {
                    // Used when AdUnitConfig has no banner unit for this context.
                    id = "YOUR_BANNER_AD_UNIT_ID"
                }
                mAdView!!.setAdUnitId(id)
                mAdView!!.setAdSize(getAdSize())
                // The container becomes visible only after an ad loads, and is hidden again if
                // loading fails.
                mAdView!!.setAdListener(
                    object : AdListener() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            banner!!.visibility = View.GONE
                        }

                        override fun onAdLoaded() {
                            banner!!.visibility = View.VISIBLE
                        }
                    })
                // Clearing first keeps repeated calls from onResume, made when resuming the old
                // view failed or there was none, from stacking ad views in the container.
                banner!!.removeAllViews()
                banner!!.addView(mAdView)
                val extras = Bundle()
                // A "collapsible" extra of "bottom" asks the AdMob adapter for a collapsible
                // banner anchored at the bottom.
                extras.putString("collapsible", "bottom")
                val adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
                mAdView!!.loadAd(adRequest)
            } else if (banner != null) {
                banner!!.visibility = View.GONE
            }
        }
    }

    private fun initBilling() {
        // The listener is set before initBilling so that any callback raised during initialisation
        // reaches this activity.
        mBillingWrapper.setListener(this)
        mBillingWrapper.initBilling()
    }

    private fun initDrawer() {
        mDrawerLayout = findViewById(R.id.main_drawer_layout_container)
        toggle = ActionBarDrawerToggle(
            this, mDrawerLayout, R.string.close,
            R.string.close
        )
        toggle!!.isDrawerIndicatorEnabled = true
        // Only this registration checks the drawer layout for null; closeDrawer, showSideMenu and
        // onBackPressed use it with !!.
        if (mDrawerLayout != null) {
            mDrawerLayout!!.addDrawerListener(toggle!!)
        }
    }

    /**
     * Grants ad removal if the restored list holds any of the three product ids. An empty list, or
     * one without them, returns early and changes nothing.
     */
    private fun onPurchaseHistoryRestored(products: List<String>) {
        if (!products.contains(UpgradePlansData.REMOVE_ADS_SKU) && !products.contains("upgradediscount")
            && !products.contains("mylocation_pro_lifetime")
        ) {
            return
        }
        BillingWrapper.setRemoveAds(true)
        removeAds()
    }

    private fun parseURI() {
        // Runs on every onResume. A URI whose host contains StringPool.appName is treated as
        // absent and is not parsed as a geo URI.
        val intent = intent
        if (intent != null) {
            try {
                var uri = intent.data
                if (uri != null && (uri.host != null && uri.host!!.contains(StringPool.appName))
                ) {
                    uri = null
                }
                val geoUri = uri
                if (geoUri != null) {
                    // Parsing and the map move run 1200 ms later on the main thread. If the map is
                    // still null then, a failure event is sent and nothing retries.
                    Handler().postDelayed(
                        {
                            try {
                                val parsed = GeoUriParser.parse(geoUri.toString())
                                if (parsed != null) {
                                    if (parsed.isGeoPoint) {
                                        val latLng = LatLng(parsed.latitude, parsed.longitude)
                                        val mapFragment = mapFragment
                                        if (mapFragment != null) {
                                            val mapManager = mapFragment.mapManager
                                            if (mapManager.map != null) {
                                                mapManager.displayAddressInfoWindow(latLng, true)
                                                AnalyticsEvents.sendURIOpenStats("geopoint", "move_to_point_success")
                                            } else {
                                                AnalyticsEvents.sendURIOpenStats("geopoint", "move_to_point_failure")
                                            }
                                        }
                                    }
                                    // Clearing the intent after any successful parse, geo point or
                                    // not, stops the next onResume from handling the same URI. A
                                    // null parse leaves the intent as it is, so it is parsed again
                                    // on each resume.
                                    this.intent = null
                                }
                            } catch (ignored: Exception) {
                            }
                        },
                        1200L
                    )
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun refreshLoginLayout() {
        // Visibility follows CloudSyncManager.showLoginBar. This runs on each onResume and after
        // the close button is tapped.
        if (CloudSyncManager.getInstance().showLoginBar()) {
            signInLayout!!.visibility = View.VISIBLE
        } else {
            signInLayout!!.visibility = View.GONE
        }
    }

    private fun registerListeners() {
        // Mirrors unregisterListeners. The address view and drawer handler are resumed first, then
        // location updates start if a location permission is held.
        addressView!!.resumed(this)
        drawerNavigationController!!.resumed(this)
        enableLocationUpdates()
    }

    private fun removeAds() {
        // Hides the container but keeps the field, then destroys and drops the ad view. Either
        // step is skipped when its field is already null.
        if (banner != null) {
            banner!!.visibility = View.GONE
        }
        if (mAdView != null) {
            mAdView!!.destroy()
            mAdView = null
        }
    }

    private fun setFullScreen() {
        // Reads the saved full-screen flag on a fresh start, before the fragment is created, so
        // createInstance receives it. Visibility is set at once, without the animation that
        // changeFullScreen uses.
        isFullScreen = LocalDataHelper.isFullScreen()
        if (isFullScreen) {
            topLayout!!.visibility = View.GONE
        } else {
            topLayout!!.visibility = View.VISIBLE
        }
    }

    private fun showInterstitial(action: () -> Unit) {
        // Runs the action at once. onActivityResult wraps its result handling in this call.
        action()
    }

    private fun showPermissionDeniedDialog(msg: Int) {
        // The activity state is checked three times: before building, right before showing, and in
        // the show listener, which dismisses the dialog if the activity paused or finished in
        // between.
        if (!this.isFinishing && !this.isDestroyed && isMapsActivityResumedOrNot) {
            try {
                val builder = AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                builder.setMessage(msg)
                    .setPositiveButton(R.string.open_settings) { dialog, _ ->
                        try {
                            // Opens this app's details page in system settings. On failure a
                            // second intent with the default category and new-task, no-history and
                            // exclude-from-recents flags is tried, and a failure of that one is
                            // ignored.
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.fromParts("package", packageName, null)
                            startActivity(intent)
                        } catch (ignored: Exception) {
                            try {
                                val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                i.addCategory(Intent.CATEGORY_DEFAULT)
                                i.data = Uri.parse("package:$packageName")
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                startActivity(i)
                            } catch (ignored: Exception) {
                            }
                        }
                        dialog.dismiss()
                    }.setNegativeButton(R.string.close) { dialog, _ -> dialog.dismiss() }
                if (!this.isFinishing && !this.isDestroyed && isMapsActivityResumedOrNot) {
                    val alert = builder.create()
                    alert.setOnShowListener { if (this.isFinishing || this.isDestroyed || !isMapsActivityResumedOrNot) alert.dismiss() }
                    alert.show()
                }
            } catch (ignored: Exception) {
            }
        }
    }

    private fun startAutoComplete() {
        // The result returns to onActivityResult under AUTO_COMPLETE_NEW and must carry a
        // CHOSEN_LOCATION extra.
        val i = Intent(baseContext, ActivityAutocomplete::class.java)
        try {
            startActivityForResult(i, MapConstants.AUTO_COMPLETE_NEW)
        } catch (ignored: Exception) {
        }
    }

    private fun startLocationPolling() {
        // The intent extra wins over the field. handleDeepLink writes both and clearLiveLocation
        // removes both, so after clearLiveLocation later resumes restart nothing.
        val hash = if (intent != null) intent.getStringExtra("hash_extra") else null
        val locationHash = if (hash == null) liveLocationHash else hash
        if (locationHash != null) {
            val mapFragment = mapFragment
            if (mapFragment != null) {
                val mapManager = mapFragment.mapManager
                // mapManager is read with a safe call, so a null manager skips polling.
                mapManager?.startLiveLocationPolling(locationHash)
            }
        }
    }

    private fun startStreetViewInGMaps(selectedPlace: LocationObject) {
        // Latitude and longitude are joined with a comma; 48.85 and 2.35 give cbll=48.85,2.35.
        val geoCord = selectedPlace.location.latitude.toString() + "," + selectedPlace.location.longitude
        val gmmIntentUri =
            Uri.parse("google.streetview:cbll=$geoCord")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // The intent is pinned to the Maps app package, so without that app startActivity throws
        // and the toast is shown instead.
        mapIntent.setPackage("com.google.android.apps.maps")
        try {
            startActivity(mapIntent)
        } catch (ignored: Exception) {
            ToastWrapper.showToast(R.string.unable_to_show_streetview)
        }
    }

    private fun takeScreenshot() {
        val mapFragment = mapFragment
        if (mapFragment != null) {
            // Capture needs both the fragment and its map. If either is missing, nothing happens
            // and no progress is shown; once capture starts, onSuccess or onError hides the bar.
            val googleMap = mapFragment.googleMapNew
            if (googleMap != null) {
                ScreenshotHelper.getInstance().captureScreen(
                    googleMap,
                    "Taken with example app :  https://app.example", this
                )
                showProgressDialog()
            }
        }
    }

    private fun unregisterListeners() {
        // Pairs with registerListeners. Location updates are cleared whether or not they were
        // started.
        addressView!!.paused()
        drawerNavigationController!!.paused()
        LocationUpdates.clearUpdates()
    }

    override fun captureScreenshot() {
        takeScreenshot()
    }

    override fun clearLiveLocation() {
        // Clears both places that startLocationPolling reads the hash from, and drops the data URI
        // so that parseURI does not handle it on the next resume.
        liveLocationHash = null
        if (intent != null) {
            intent.data = null
        }
        if (intent != null) {
            intent.removeExtra("hash_extra")
        }
    }

    override fun closeDrawer() {
        mDrawerLayout!!.closeDrawer(GravityCompat.START)
    }

    override fun copyAddress(addressObject: AddressObject) {
        // The toast appears only when Utils reports that the copy worked. The analytics event is
        // sent either way.
        if (Utils.copyAddress(addressObject, baseContext)) {
            Toast.makeText(baseContext, R.string.copied, Toast.LENGTH_SHORT).show()
        }
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("ui", "copy_address_view")
    }

    override fun copyCoordinates(locationObject: Location) {
        if (Utils.copyCoordinates(locationObject, baseContext)) {
            Toast.makeText(baseContext, R.string.copied, Toast.LENGTH_SHORT).show()
        }
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("ui", "copy_coords_address_view")
    }

    override fun copyLiveLocationURL(url: String) {
        // getActivity returns this activity, so the clipboard helper gets the activity context.
        if (Utils.copyToClipboard(url, getActivity())) {
            ToastWrapper.showToast(R.string.copied)
        }
    }

    fun displayAddressMarker(latLng: LatLng?) {
        val mapFragment = mapFragment
        // Does nothing while the fragment is missing or its map is not initialised, so the
        // coordinates dialog and address search give no feedback in that case.
        if (mapFragment != null && mapFragment.isMapInitialized()) {
            mapFragment.mapManager.displayAddressInfoWindow(latLng, true)
        }
    }

    override fun displayMyTracks() {
        val intent = SavedTracksActivity.getSavedTracksActivityIntent(this, false)
        try {
            startActivity(intent)
        } catch (ignored: Exception) {
        }
    }

    override fun displaySettings() {
        try {
            startActivity(
                Intent(
                    baseContext,
                    OldSettingsActivity::class.java
                )
            )
        } catch (ignored: Exception) {
        }
    }

    override fun displayUpgradeActivity() {
        try {
            startActivity(
                Intent(
                    baseContext,
                    UpgradeToProActivity::class.java
                )
            )
        } catch (ignored: Exception) {
        }
    }

    override fun displayUpgradeToProDialog() {
        displayUpgradeDialog(false)
    }

    /**
     * The result comes back under IMPORT_EXPORT_ACTIVITY, where the map markers are reloaded.
     */
    override fun exportImportScreen() {
        try {
            startActivityForResult(
                Intent(
                    baseContext,
                    ExportImportActivity::class.java
                ),
                MapConstants.IMPORT_EXPORT_ACTIVITY
            )
        } catch (ignored: Exception) {
        }
    }

    override fun getActivity(): Context {
        return getContext()
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Hands out scope. Its coroutines are cancelled when onDestroy cancels job.
     */
    override fun getCoroutineScope(): CoroutineScope {
        return scope
    }

    /**
     * navigationView is lateinit, so a call before onCreate assigns it throws.
     */
    override fun getNavView(): NavigationView {
        return navigationView
    }

    override fun hideProgress() {
        hideProgressDialog()
    }

    fun hideProgressDialog() {
        // progressBar is assigned in onCreate. Any show or hide call before that throws on !!.
        progressBar!!.visibility = View.GONE
    }

    override fun inputCoordinates() {
        displayCoordinatesDialog()
    }

    override fun liveLocationError() {
        // Ends the progress started by onStartClicked and reports the failure.
        hideProgressDialog()
        ToastWrapper.showToast(R.string.error_live_location)
    }

    override fun locationTrackingStopped() {}

    @Subscribe
    fun onAccountTypeChange(event : String?) {
    }

    /**
     * Every result is ignored while the map fragment is absent. RESULT_OK first re-registers map
     * callbacks and then dispatches by request code. A non-OK result matters only for
     * IMPORT_EXPORT_ACTIVITY.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val mapFragment = mapFragment
        if (mapFragment != null) {
            if (resultCode == Activity.RESULT_OK) {
                mapFragment.registerMapCallbacks()
                showInterstitial {
                    when (requestCode) {
                        MapConstants.AUTO_COMPLETE_NEW -> {
                            if (data != null) {
                                // Request AUTO_COMPLETE_NEW (autocomplete) must return a
                                // CHOSEN_LOCATION extra. The `!!` throws if the extra is missing.
                                val selectedPlace = data.getParcelableExtra<LocationObject>(ActivityAutocomplete.CHOSEN_LOCATION)!!
                                // If the map is not ready yet, the place is shown from the initMap
                                // callback once it is.
                                if (mapFragment.isMapInitialized()) {
                                    mapFragment.mapManager.displayPlace(selectedPlace)
                                } else {
                                    mapFragment.initMap { mapFragment.mapManager.displayPlace(selectedPlace) }
                                }
                            }
                        }
                        // Requires extras. When the map is ready, the marker, camera move and
                        // marker menu all happen at once.
                        MapConstants.SAVED_PLACES_ACTIVITY -> {
                            if (data != null && data.extras != null) {
                                if (mapFragment.isMapInitialized()) {
                                    val selectedPlace = data.getParcelableExtra<LocationObject>(SavedPlacesActivity.EXTRA_LOCATION_OBJ)!!
                                    val mapManager = mapFragment.mapManager
                                    mapManager.displayMarkerForObject(selectedPlace)
                                    mapManager.moveToLocation(selectedPlace.location)
                                    // Reads the property again instead of the local copy. Both
                                    // come from the same lookup by tag.
                                    this@MapsMainActivity.mapFragment!!.displayMarkerMenu(selectedPlace, null)
                                } else {
                                    mapFragment.initMap {
                                        val selectedPlace = data.getParcelableExtra<LocationObject>(SavedPlacesActivity.EXTRA_LOCATION_OBJ)!!
                                        val mapManager = mapFragment.mapManager
                                        mapManager.moveToLocation(selectedPlace.location)
                                        // After a fresh initMap, the camera moves first and the
                                        // marker menu and marker follow 500 ms later.
                                        Handler().postDelayed({
                                            this@MapsMainActivity.mapFragment!!.displayMarkerMenu(selectedPlace, null)
                                            mapManager.displayMarkerForObject(selectedPlace)
                                        }, 500)
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (requestCode == MapConstants.IMPORT_EXPORT_ACTIVITY) {
                // Reached for any non-OK result of the import/export screen. The manager is handed
                // the fragment's current map before markers are reloaded.
                if (mapFragment.isMapInitialized()) {
                    mapFragment.mapManager.setGoogleMap(mapFragment.googleMapNew)
                    mapFragment.mapManager.refreshMarkers(true)
                } else {
                    mapFragment.initMap { mapFragment.mapManager.refreshMarkers(true) }
                }
            }
        }
    }

    /**
     * An open drawer closes and consumes the press. Otherwise a second press within 2 s exits, and
     * a first press shows a toast. Any exception falls back to the default behaviour, then to
     * finish.
     */
    override fun onBackPressed() {
        try {
            if (mDrawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                closeDrawer()
                return
            }
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }
            doubleBackToExitPressedOnce = true
            Toast.makeText(this, R.string.click_again, Toast.LENGTH_SHORT).show()
            // Resets the flag after 2000 ms, so two presses more than 2 s apart do not exit.
            Handler().postDelayed(
                { doubleBackToExitPressedOnce = false },
                2000L
            )
        } catch (ignored: Exception) {
            try {
                super.onBackPressed()
            } catch (e: Exception) {
                finish()
            }
        }
    }

    override fun onBillingDataSet() {}

    override fun onBillingInit() {}

    override fun onCloseClick() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ads SDK and ad-unit config are set up only for users who are not pro when the screen
        // is created.
        if (!BillingWrapper.isProVersion()) {
            MobileAds.initialize(this)
            AdUnitConfig.init(this)
        }
        // Must be assigned before onLoginClick or signOut use it.
        credentialManager = CredentialManager.create(this)
        // Runs before onResume, so the hash extra is already on the intent when
        // startLocationPolling reads it.
        handleDeepLink()
        if (!LocalDataHelper.wasUserInstallerIdSet()) {
            AnalyticsEvents.setInstallerId(getContext().packageManager, packageName)
        }
        setContentView(R.layout.maps_activity)

        // Asks for a review once the app has been opened more than 10 times and this is not the
        // first use.
        if (!UsageTracker.getInstance().isFirstUse() && UsageTracker.getInstance().getOpenTimes() > 10) {
            val manager = RateManager()
            manager.loadAndLaunchReview(this)
        }

        locationTrackingLayout = findViewById(R.id.track_location_running)
        // Shown when the tracks manager holds a track with an id. onResume sets the visibility
        // again using tracking status instead.
        val track = LocationTracksManager.getInstance().track.value
        val trackId = track?.trackId
        if (trackId != null) {
            locationTrackingLayout.visibility = View.VISIBLE
        } else {
            locationTrackingLayout.visibility = View.GONE
        }

        viewTrack = findViewById(R.id.view_tracked_location)

        // The track is read again at click time, since it may have changed since onCreate.
        viewTrack.setOnClickListener { view ->
            val currentTrack = LocationTracksManager.getInstance().track.value
            // With no track, or a FINISHED track, the banner is hidden instead of opening the
            // track screen.
            if (currentTrack != null && currentTrack.state != TrackStates.FINISHED) {
                val intent = Intent(getContext(), LocationTrackActivity::class.java)
                intent.putExtra(LocationTrackActivity.EXTRA_TRACK_ID, currentTrack.trackId)
                startActivity(intent)
            } else {
                locationTrackingLayout.visibility = View.GONE
            }
        }

        // Updates sign-in state and the drawer header on each auth change. Exceptions, such as a
        // missing header view, are swallowed.
        authStateListener =
            FirebaseAuth.AuthStateListener { firebaseAuth: FirebaseAuth ->
                val user = firebaseAuth.currentUser
                try {
                    if (user != null) {
                        AnalyticsEvents.setUserAuth(true)
                        onSignInStatusChange(true)
                        val headerView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
                        headerView.findViewById<TextView>(R.id.user_name).text = user.displayName
                        headerView.findViewById<TextView>(R.id.user_email).text = user.email
                        user.photoUrl
                    } else {
                        AnalyticsEvents.setUserAuth(false)
                        onSignInStatusChange(false)
                        val headerView = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
                        headerView.findViewById<TextView>(R.id.user_name).setText(R.string.not_signed_in)
                        headerView.findViewById<TextView>(R.id.user_email).text = ""
                        headerView.findViewById<ImageView>(R.id.user_profile_image)
                            .setImageResource(android.R.drawable.sym_def_app_icon)
                    }
                } catch (ignored: Exception) {
                }
            }

        // Only the instance is fetched here. The listener is attached in onResume.
        firebaseAuth = FirebaseAuth.getInstance()

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        Toolbarfixutils.handleWindowInsets(
            toolbar,
            applyTop = true,
            ignoreCaptionBar = false
        )

        try {
            toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp)
            toolbar.setTitle("")
        } catch (ignored: Exception) {
        }
        val menu = toolbar.menu

        // Search is an always-shown toolbar action with an empty title. Both it and the search
        // shortcut intent open autocomplete.
        var searchMenuItem = menu.add(R.string.empty)

        searchMenuItem.setOnMenuItemClickListener { _ ->
            startAutoCompleteSearch()
            true
        }

        searchMenuItem.setIcon(
            R.drawable.ic_action_search
        )
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        if (!BillingWrapper.isProVersion()) {
            // The upgrade action is added only for non-pro users, so upgradeIcon stays null
            // otherwise.
            upgradeIcon = menu.add(R.string.empty)
            upgradeIcon?.setIcon(R.drawable.baseline_rocket_launch_24)
            upgradeIcon?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            upgradeIcon?.setOnMenuItemClickListener { _ ->
                displayUpgradeActivity()
                true
            }
        }

        toolbar.setNavigationOnClickListener { view ->
            showSideMenu()
        }

        // Must be assigned before anything calls showProgressDialog or hideProgressDialog.
        progressBar = findViewById(R.id.progressBar)
        // Address View
        addressView = findViewById(R.id.address_view)
        navigationView = findViewById(R.id.nav_view)
        signInLayout = findViewById(R.id.sign_in_layout)
        // Closing the bar records the choice in CloudSyncManager and re-runs refreshLoginLayout.
        // Tapping the bar opens the sign-in dialog.
        val closeSignBar = findViewById<ImageView>(R.id.close_sign_in_layout)
        closeSignBar.setOnClickListener { view ->
            CloudSyncManager.getInstance().setHideLogin()
            refreshLoginLayout()
        }
        signInLayout?.setOnClickListener { view ->
            showLoginDialog()
        }
        topLayout = findViewById(R.id.top_layout)
        // Must run in onCreate, because onPostCreate calls toggle!!.syncState().
        initDrawer()

        drawerNavigationController = NavigationMenuHandler()
        // Init maps fragment
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the fragment under the same tag, so it
            // is added only on a fresh start. In that case isFullScreen comes from
            // onRestoreInstanceState instead.
            setFullScreen()
            supportFragmentManager.beginTransaction()
                .add(R.id.container, GenericMapFragment.createInstance(isFullScreen), FRAGMENT_TAG)
                .commit()
        }

        containerMain = findViewById(R.id.parent_layout)

        containerMain?.let { container ->
            Toolbarfixutils.handleWindowInsets(
                container,
                applyTop = false,
                applyBottom = true,
                ignoreCaptionBar = false
            )
        }

        // Keeps the screen on while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // With neither fine nor coarse location granted, the explanation dialog appears unless the
        // user chose not to be asked again. With either granted, the user property is set to true.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (LocalDataHelper.showPermissionRequest()) {
                displayLocationPermissionRequstDialog()
            }
        } else {
            AnalyticsWrapper.getAnalyticsWrapper().setUserProperty(
                "has_location_permission", "true"
            )
            LocalDataHelper.wasSignInShown()
        }
        // Init banner
        initBanner()
        // handleAction may consume the search shortcut and set the intent to null, which parseURI
        // and startLocationPolling then see in onResume.
        handleAction(intent)
        AnalyticsWrapper.getAnalyticsWrapper().sendView("Maps activity")
        try {
            // A missing header view leaves proIcon null, and onResume then skips it.
            proIcon = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById(R.id.pro_text)
        } catch (ignored: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine in scope. Sign-in coroutines run on lifecycleScope, which the
        // lifecycle cancels itself.
        job.cancel()
        // Each cleanup step swallows its own exception, so a failure here does not stop the next
        // one.
        if (mAdView != null) {
            try {
                mAdView!!.destroy()
            } catch (ignored: Exception) {
            }
            mAdView = null
        }
        if (banner != null) {
            try {
                banner!!.removeAllViews()
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onError() {
        // Ends the progress started by takeScreenshot and reports the capture failure.
        hideProgressDialog()
        Toast.makeText(
            baseContext,
            R.string.error_capture,
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onExportError() {
        hideProgressDialog()
        ToastWrapper.showToast(R.string.export_error)
    }

    override fun onExportImportStart() {
        // Starts the progress bar; onExportSuccess or onExportError hides it.
        showProgressDialog()
    }

    override fun onExportSuccess() {
        hideProgressDialog()
        displayExportSuccessDialog()
    }

    override fun onLiveLocationStarted(uriToShare: String?) {
        // Ends the progress started by onStartClicked and opens the started dialog with the link
        // to share.
        hideProgressDialog()
        DialogHelper.displayLiveLocationStartedDialog(this, this, uriToShare)
    }

    override fun onLocationFound(latlng: LatLng?) {
        // Ends the address-search progress. A null result only sends the not-found event and
        // places no marker.
        hideProgressDialog()
        if (latlng != null) {
            AnalyticsEvents.sendURIOpenStats("search_query", "address_found")
            displayAddressMarker(latlng)
        } else {
            AnalyticsEvents.sendURIOpenStats("search_query", "address_not_found")
        }
    }

    /**
     * Shows progress, then requests a Google ID credential on lifecycleScope; getCredential
     * suspends while the account selector is open. The catch below hides progress for credential
     * errors, and handleSignIn or firebaseAuthWithGoogle hide it otherwise.
     */
    override fun onLoginClick() {
        showProgressDialog()
        lifecycleScope.launch {
            try {
                // Turning off the authorised-accounts filter offers every Google account on the
                // device, not only those that signed in to this app before.
                val googleIdOption = GetGoogleIdOption.Builder()
                    .setServerClientId("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .setFilterByAuthorizedAccounts(false)
                    .build()
                val request = GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build()
                val result = credentialManager.getCredential(
                    // Use an activity context to display the credential selector UI.
                    this@MapsMainActivity,
                    request
                )
                // Extract a Google ID from the credential returned in the response.
                handleSignIn(result.credential)
            } catch (e: GetCredentialException) {
                // Log the specific error type
                Log.e("CredentialDebug", "Error type: ${e.javaClass.simpleName}")
                Log.e("CredentialDebug", "Error message: ${e.message}")
                Log.e("CredentialDebug", "Stack trace: ${Log.getStackTraceString(e)}")

                // Only the logging differs by type. Every credential failure, including user
                // cancellation, ends with the same error toast and analytics event below.
                when (e) {
                    is GetCredentialCancellationException -> Log.d("CredentialDebug", "User cancelled the credential request")
                    is GetCredentialProviderConfigurationException -> {
                        Log.e("CredentialDebug", "Provider configuration error: ${e.message}")
                    }
                    is GetCredentialCustomException -> {
                        Log.e("CredentialDebug", "Custom credential error: ${e.message}")
                    }
                    else -> {
                        Log.e("CredentialDebug", "Unknown credential error: ${e.message}")
                    }
                }

                Log.e("MapsMainActivity", "Failed to get credential", e)
                hideProgressDialog()
                ToastWrapper.showToast(R.string.error_sign_in)
                AnalyticsEvents.sendAuthAnalytic("sign_in_error")
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cleared even when teardown is skipped, so the permission-denied dialog stays blocked
        // while paused.
        isMapsActivityResumedOrNot = false
        if (skipOnPause) {
            skipOnPause = false
        } else {
            CloudSyncManager.getInstance().pause()
            LiveLocationManager.getInstance()?.unregister()

            // Pairs with addAuthStateListener in onResume. Both fields are dereferenced with !!,
            // so onCreate must have set them.
            firebaseAuth!!.removeAuthStateListener(authStateListener!!)

            if (mAdView != null) {
                try {
                    mAdView!!.pause()
                } catch (ignored: Exception) {
                }
            }
            scope.launch(Dispatchers.IO) {
            }
            unregisterListeners()
            hideProgressDialog()
            // Called on each unskipped pause, after listeners and progress are cleared.
            MarkerCreator.initBitmaps()
            clearBilling()
            // Dismissed so that no upgrade dialog outlives the paused screen.
            if (proDialog != null) {
                proDialog!!.dismiss()
                proDialog = null
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Sync the toggle state after onRestoreInstanceState has occurred.
        toggle!!.syncState()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // `denied` is true when the result array is empty or its first entry is not
        // PERMISSION_GRANTED. An empty array (for example, an interrupted request) counts as a
        // refusal. Only the first permission is checked, so with POST_NOTIFICATIONS in request
        // LOCATION_PERMISSION the result follows ACCESS_FINE_LOCATION alone.
        val denied = grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED
        // Request codes: LOCATION_PERMISSION comes from the permission dialog in onCreate,
        // LOCATION_PERMISSION_FOR_TRACK from trackLocation, and LOCATION_PERMISSION_FOR_LIVE from
        // shareLiveLocation. Each grant path resumes the action that asked, and
        // LOCATION_PERMISSION_FOR_TRACK starts tracking straight away.
        when (requestCode) {
            // A grant from the onCreate dialog enables the map's location layer and records the
            // property; nothing else is started.
            MapConstants.LOCATION_PERMISSION -> if (!denied) {
                val mapFragment = mapFragment
                mapFragment?.enableMapLocation(true)
                AnalyticsWrapper.getAnalyticsWrapper().setUserProperty(
                    "has_location_permission", "true"
                )
                AnalyticsEvents.sendLocationRequestAnalytic("permission accepted")
                LocalDataHelper.wasSignInShown()
            } else {
                // shouldShowRequestPermissionRationale is false after a denial with
                // don't-ask-again, so the settings dialog appears when the system will no longer
                // show the request.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    showPermissionDeniedDialog(R.string.location_permission_explanation)
                }
                AnalyticsWrapper.getAnalyticsWrapper().setUserProperty(
                    "has_location_permission", "false"
                )
                AnalyticsEvents.sendLocationRequestAnalytic("permission denied")
            }
            MapConstants.LOCATION_PERMISSION_FOR_TRACK -> if (!denied) {
                val mapFragment = mapFragment
                mapFragment?.enableMapLocation(true)
                AnalyticsWrapper.getAnalyticsWrapper().setUserProperty(
                    "has_location_permission", "true"
                )
                AnalyticsEvents.sendLocationRequestAnalytic("permission accepted")
                startLocationTracking()
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    showPermissionDeniedDialog(R.string.location_permission_explanation)
                }
                AnalyticsWrapper.getAnalyticsWrapper().setUserProperty(
                    "has_location_permission", "false"
                )
                AnalyticsEvents.sendLocationRequestAnalytic("permission denied")
            }

            // A grant reads the address view's current location again. With no location yet,
            // nothing happens.
            MapConstants.LOCATION_PERMISSION_FOR_LIVE -> if (!denied) {
                val position = addressView!!.currentLocation
                if (position != null) showLiveLocationDialog(LocationDataMapper.toLocationData(position))
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    showPermissionDeniedDialog(R.string.location_permission_explanation)
                }
                AnalyticsWrapper.getAnalyticsWrapper().setUserProperty(
                    "has_location_permission", "false"
                )
                AnalyticsEvents.sendLocationRequestAnalytic("permission denied")
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Defaults to false when the key is absent from the bundle.
        isFullScreen = savedInstanceState.getBoolean(MapConstants.FULL_SCREEN_EXTRA, false)
        addressView!!.onRestoreState(savedInstanceState)
        // Only hides the top layout. A false flag leaves it as inflated.
        if (isFullScreen) {
            topLayout!!.visibility = View.GONE
        }
    }

    /**
     * Order: login bar, cloud sync, auth listener, address view, drawer and location updates,
     * pending geo URI, upgrade prompt, billing and banner, live-location listener, tracking
     * banner, pro icon, and finally live-location polling.
     */
    override fun onResume() {
        super.onResume()
        isMapsActivityResumedOrNot = true
        refreshLoginLayout()
        CloudSyncManager.getInstance().resume(this)
        firebaseAuth!!.addAuthStateListener(authStateListener!!)
        registerListeners()
        parseURI()

        UpgradePrompter.showUpgradeActivityIfNeeded(this)
        if (!BillingWrapper.isProVersion()) {
            initBilling()
            // An existing ad view is resumed. If resuming throws, or there is no ad view yet,
            // initBanner builds a new one.
            if (mAdView != null) {
                try {
                    mAdView!!.resume()
                } catch (e: Exception) {
                    initBanner()
                }
            } else {
                initBanner()
            }
        } else if (banner != null || mAdView != null) {
            // A user who became pro with ad views still present has them removed.
            removeAds()
        }

        LiveLocationManager.getInstance()
            ?.registerListener(this)
        // The banner shows while route tracking runs and the route is not drawn on the main screen
        // itself.
        if (Utils.isRouteTrackingRunning() && !SettingsWrapper.isShowRouteMainScreen()) {
            locationTrackingLayout.visibility = View.VISIBLE
        } else {
            locationTrackingLayout.visibility = View.GONE
        }

        if (BillingWrapper.isProVersion()) {
            upgradeIcon?.isVisible = false
            if (proIcon != null) {
                proIcon!!.visibility = View.VISIBLE
            }
        }
        // Runs on every resume, so polling restarts each time a hash is held in the intent or the
        // field.
        startLocationPolling()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        addressView!!.onSaveState(outState)
        outState.putBoolean(
            PoolingStrings.fullscreenExtraKey,
            isFullScreen
        )
    }

    /**
     * Called from the auth listener. Signing in hides the sign-in bar and shows the sync and
     * sign-out items. Signing out swaps the items back and clears the sync user but leaves the bar
     * to refreshLoginLayout.
     */
    override fun onSignInStatusChange(isSignedIn : Boolean) {
        if (isSignedIn) {
            signInLayout!!.visibility = View.GONE
            navigationView.menu.findItem(R.id.nav_sign_in).isVisible = false
            navigationView.menu.findItem(R.id.nav_data_sync).isVisible = true
            navigationView.menu.findItem(R.id.nav_sign_out).isVisible = true
        } else {
            navigationView.menu.findItem(R.id.nav_sign_in).isVisible = true
            navigationView.menu.findItem(R.id.nav_data_sync).isVisible = false
            navigationView.menu.findItem(R.id.nav_sign_out).isVisible = false
            CloudSyncManager.getInstance().clearUser()
        }
    }

    override fun onStartClicked(
        timeLimit: Int,
        sharePath: Boolean,
        currentLocation: LocationData
    ) {
        // A timeLimit of 3 needs pro features. Without them the upgrade dialog is shown and
        // nothing starts.
        if (timeLimit == 3 && !BillingWrapper.hasProFeaturesEnabled()) {
            displayUpgradeToProDialog()
            return
        }

        // The expiry is now plus 30 min, 60 min or 6 h for LIMIT_30, LIMIT_60 and LIMIT_6_HOUR. For
        // example, 14:00 with LIMIT_60 gives 15:00. Any other value leaves the expiry at the
        // current time.
        val calendar = Calendar.getInstance()
        when (timeLimit) {
            DialogHelper.LIMIT_30 -> calendar.add(Calendar.MINUTE, 30)
            DialogHelper.LIMIT_60 -> calendar.add(Calendar.MINUTE, 60)
            DialogHelper.LIMIT_6_HOUR -> calendar.add(Calendar.HOUR, 6)
        }
        val manager = LiveLocationManager.getInstance()
        // The expiry is passed in epoch milliseconds. onLiveLocationStarted and liveLocationError
        // both hide the progress shown next.
        manager?.createLiveLocation(calendar.timeInMillis, sharePath, currentLocation)
        showProgressDialog()
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop of this screen.
        UsageTracker.getInstance().onAppStop()
    }

    override fun onSuccess(fileName: String, fullPath: String) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent(
            "screenshot", "screenshot_captured"
        )
        // Ends the progress started by takeScreenshot.
        hideProgressDialog()
    }

    override fun onUpgradeToPro() {
        // Removes ads at once, without waiting for the next onResume.
        removeAds()
        upgradeIcon?.isVisible = false
    }

    override fun openPolicy() {
        openURL("https://www.iubenda.com/privacy-policy/YOUR_POLICY_ID")
    }

    fun openURL(url: String?) {
        // Tries a Custom Tab first, then a plain ACTION_VIEW intent. If both fail, nothing is
        // shown.
        try {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(this, Uri.parse(url))
        } catch (e: Exception) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun registerForLocationCallbacks() {
        // Either fine or coarse location is enough. Without both, nothing starts.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        LocationUpdates.startLocationCallbacks()
    }

    override fun save(locationObject: LocationObject) {
        val mapFragment = mapFragment
        if (mapFragment != null) {
            // Saves through the fragment and then opens its marker menu. Without a fragment,
            // nothing is saved.
            mapFragment.save(locationObject)
            mapFragment.displayMarkerMenu(locationObject, null)
        }
    }

    override fun shareClicked(locationObject: LocationObject) {
        val shareIntent = Utils.createShareIntentNew(
            locationObject, applicationContext
        )
        try {
            // The event is sent only after the share chooser started.
            startActivity(shareIntent)
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("ui", "share")
        } catch (ignored: Exception) {
        }
    }

    override fun shareLiveLocation() {
        // Without fine location or the permission named by
        // MessageStrings.coarseLocationPermission, only fine location is requested under
        // LOCATION_PERMISSION_FOR_LIVE. On grant, that path repeats the last two lines below.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this, MessageStrings.coarseLocationPermission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), MapConstants.LOCATION_PERMISSION_FOR_LIVE
            )
            return
        }
        val position = addressView!!.currentLocation
        if (position != null) showLiveLocationDialog(LocationDataMapper.toLocationData(position))
    }

    override fun shareLiveLocationURL(url: String) {
        // The message is the localized text, a space, then the URL.
        val shareMessage = resources
            .getString(R.string.see_my_live_location) + " " + url
        val shareIntent = Utils.createShareIntent(
            shareMessage, applicationContext
        )
        try {
            startActivity(shareIntent)
        } catch (ignored: Exception) {
        }
    }

    override fun showLiveLocationDialog(current: LocationData) {
        // With no manager, or with one already running, the started dialog opens with the current
        // URL, which is null without a manager; otherwise the start dialog opens. Power-save mode
        // blocks both branches with a toast.
        val manager = LiveLocationManager.getInstance()
        if (manager == null || manager.isLiveLocationRunning()) {
            if (LocationsJsonParserHelper.isPowerSaveMode(baseContext)) {
                ToastWrapper.showToast(R.string.power_save_enabled)
                return
            }
            DialogHelper.displayLiveLocationStartedDialog(
                this,
                this, LiveLocationManager.getInstance()?.getUrl()
            )
        } else {
            if (LocationsJsonParserHelper.isPowerSaveMode(baseContext)) {
                ToastWrapper.showToast(R.string.power_save_enabled)
                return
            }
            DialogHelper.displayStartLiveLocationDialog(current, this, this)
        }
    }

    override fun showLoginDialog() {
        // Marks the prompt as shown before the dialog opens. The positive button then runs
        // onLoginClick.
        LocalDataHelper.setSignInShown()
        val dialogBuilder = AlertDialog.Builder(this,
            R.style.MyAlertDialogStyle
        )
        dialogBuilder.setTitle(
            R.string.account_signin_title
        )
        dialogBuilder.setMessage(
            R.string.account_signin_info
        )
        dialogBuilder.setPositiveButton(
            R.string.account_signin_title
        ) { dialog, _ ->
            dialog.dismiss()
            onLoginClick()
        }
        dialogBuilder.setNegativeButton(
            R.string.close
        ) { dialog, _ ->
            dialog.dismiss()
        }
        dialogBuilder.show()
    }

    override fun showMyPlacesDialog() {
        val mapFragment = mapFragment
        mapFragment?.showMyPlacesDialog()
    }

    override fun showProgress() {
        showProgressDialog()
    }

    fun showProgressDialog() {
        // Pairs with hideProgressDialog. Every caller that shows the bar relies on a later
        // callback to hide it.
        progressBar!!.visibility = View.VISIBLE
    }

    fun showSideMenu() {
        mDrawerLayout!!.openDrawer(GravityCompat.START)
    }

    override fun showUpgrade(show: Boolean) {}

    override fun signOut() {
        // Firebase sign-out happens at once and triggers the auth listener if it is attached.
        // Clearing credential state runs afterwards on lifecycleScope, and a failure there is only
        // logged.
        Firebase.auth.signOut()

        // When a user signs out, clear the current user credential state from all
        // credential providers.
        lifecycleScope.launch {
            try {
                val clearRequest = ClearCredentialStateRequest()
                credentialManager.clearCredentialState(clearRequest)

            } catch (e: ClearCredentialException) {
                Log.e("MapsMainActivity", "Couldn't clear user credentials: " + e.localizedMessage)
            }
        }
        CloudSyncManager.getInstance().clearUser()
        LocalDataHelper.setDataNotSynced()

        AnalyticsEvents.sendAuthAnalytic("sign_out_click")
        ToastWrapper.showToast(R.string.logged_out)
    }

    fun startAutoCompleteSearch() {
        startAutoComplete()
    }

    override fun startLocationTracking() {
        // An existing track with an id opens its screen only while route tracking runs. Otherwise
        // a new route starts, and its id arrives in the callback, which starts LTrackerService
        // with it.
        val track = LocationTracksManager.getInstance().track.value
        val trackId = track?.trackId
        if (trackId != null && Utils.isRouteTrackingRunning()) {
            val intent = Intent(getContext(), LocationTrackActivity::class.java)
            intent.putExtra(LocationTrackActivity.EXTRA_TRACK_ID, trackId)
            startActivity(intent)
        } else {
            LocationTracksManager.getInstance().startRouteTracking {
                LTrackerService.startService(this, it)
                // The new track opens in LocationTrackActivity unless routes are shown on the main
                // screen, in which case the map fragment shows its stop button.
                if (!SettingsWrapper.isShowRouteMainScreen()) {
                    val intent = Intent(getContext(), LocationTrackActivity::class.java)
                    intent.putExtra(LocationTrackActivity.EXTRA_TRACK_ID, it)
                    startActivity(intent)
                } else {
                    val fragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
                    if (fragment is GenericMapFragment) {
                        fragment.displayStopTrackingFab()
                    }
                }
            }
        }
    }

    override fun startStreetView(locationObject: LocationObject) {
        startStreetViewInGMaps(locationObject)
    }

    override fun switchNightMode() {
        val mapFragment = mapFragment
        // With no fragment, night mode is not switched and the menu is not refreshed.
        if (mapFragment != null) {
            mapFragment.switchNightMode()
            invalidateOptionsMenu()
        }
    }

    override fun toggleFullScreen() {
        // changeFullScreen has already flipped isFullScreen, so both analytics calls report the
        // new state; going from false sends "true".
        changeFullScreen(!isFullScreen)

        // Toggle analytics
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent(
            "toggle_full_screen", isFullScreen.toString()
        )
        AnalyticsWrapper.getAnalyticsWrapper().setUserProperty(
            "is_fullscreen", isFullScreen.toString()
        )
    }

    override fun trackLocation() {
        // Request LOCATION_PERMISSION_FOR_TRACK leads back here through onRequestPermissionsResult,
        // which starts tracking on grant.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), MapConstants.LOCATION_PERMISSION_FOR_TRACK
            )
            return
        }
        startLocationTracking()
    }

    companion object {
        const val LIMITED_PROMO_EXTRA = "limited_promo"

        /**
         * The add transaction in onCreate and every lookup use this tag, so both must keep the
         * same value.
         */
        private const val FRAGMENT_TAG = "fragment"
    }

}
