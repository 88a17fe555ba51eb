package com.brivono.test.sync

import com.android.billingclient.api.Purchase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.brivono.test.db.roomdb.LocationTrackRepository
import com.brivono.test.db.roomdb.daos.TrackWithPoints
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.ui.LocationTestApplication
import com.example.sharedlogic.util.LocalDataHelper
import com.brivono.test.utils.BillingWrapper
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.tracking.TrackItem
import app.tracking.TrackPoint

class CloudSyncManager private constructor() : LoadingStateListener {
    private var userId: String? = null

    /** Purchase record kept as the purchase's original JSON */
    class PurchaseData(
        var json: String,
    )

    private val firebaseAuth: FirebaseAuth = Firebase.auth
    /**
     * Held weakly so this process-wide singleton does not keep the screen that registered it
     * alive.
     */
    private var listenerWeakRef = WeakReference<SyncListener?>(null)

    @JvmField internal val dataSyncManager: DataSyncManager = DataSyncManager()

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope and its other jobs. After
     * onDestroy() cancels it, later launches here never run.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // Uploads the local places once, and the tracks for pro users, unless already synced.
    private fun insertBulkData() {
        // Order matters: the flags are set only after their uploads return, so an upload that
        // throws leaves the flag unset and is retried on the next sign-in. Places are marked done
        // even for non-pro users, so tracks go through the else branch once the user turns pro.
        // The stored places and tracks are read off the main thread, where Room refuses to run.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                if (!LocalDataHelper.wasDataSynced()) {
                    dataSyncManager.insertBulk(
                        LocationTrackRepository.getInstance(LocationTestApplication.app).getPlacesList()
                    )
                    if (BillingWrapper.isProVersion()) {
                        dataSyncManager.insertTracksBulk(
                            LocationTrackRepository.getInstance(
                                LocationTestApplication.app
                            ).getAllTracks()
                        )
                        LocalDataHelper.setTracksSynced()
                    }
                    LocalDataHelper.setWasDataSynced()
                } else {
                    if (!LocalDataHelper.wereTracksSynced() && BillingWrapper.isProVersion()) {
                        dataSyncManager.insertTracksBulk(
                            LocationTrackRepository.getInstance(
                                LocationTestApplication.app
                            ).getAllTracks()
                        )
                        LocalDataHelper.setTracksSynced()
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    private val isHideLogin: Boolean
        get() = LocalDataHelper.isHideLogin()

    private fun onSignIn(userId: String) {
        this.userId = userId
        dataSyncManager.onUserSignedIn(userId)
        dataSyncManager.resume(this)
        insertBulkData()
        if (BillingWrapper.isProVersion()) changeAccountVer()
        listenerWeakRef.get()?.onSignInStatusChange(true)
    }

    private fun onSignOut() {
        // Acts only on a signed-in to signed-out change, so repeated null-user callbacks neither
        // pause again nor notify twice.
        if (userId != null) {
            userId = null
            val listener = listenerWeakRef.get()
            pause()
            listener?.onSignInStatusChange(false)
        }
    }

    val isAuthenticated: Boolean
        get() = userId != null

    fun addBulk(locationObjectList: List<LocationObject>) {
        coroutineScope.launch {
            try {
                if (locationObjectList.isNotEmpty()) dataSyncManager.insertBulk(locationObjectList)
            } catch (_: Exception) {
            }
        }
    }

    fun addTrackPoint(trackPoint: TrackPoint) {
        // Track points sync only for a signed-in pro user. Otherwise the point is ignored and not
        // queued.
        if (userId != null && BillingWrapper.isProVersion()) coroutineScope.launch {
            try {
                dataSyncManager.addTrackPoint(trackPoint)
            } catch (_: Exception) {
            }
        }
    }

    fun changeAccountVer() {
        // Runs once per install: it is skipped when the stored flag says the version was already
        // set, and when no user is signed in.
        if (userId != null && !LocalDataHelper.wasAccountVerSet()) coroutineScope.launch {
            dataSyncManager.setAccountVer()
        }
    }

    /**
     * Stops synchronization and clears the signed-in user's data.
     */
    fun clearUser() {
        // Stops auth callbacks and sync first. Clearing userId then turns every userId-guarded
        // write below into a no-op.
        pause()
        dataSyncManager.clearUserData()
        this.userId = null
    }

    fun deleteAccount(accountDeleteCallback: AccountDeleteCallback?) {
        accountDeleteCallback?.let { dataSyncManager.deleteAccountData(it) }
    }

    fun onDestroy() {
        coroutineScope.cancel(null)
    }

    override fun onLoadingStateChange(isLoading: Boolean) {
        listenerWeakRef.get()?.let {
            if (isLoading) it.showProgress()
            else it.hideProgress()
        }
    }

    fun pause() {
        listenerWeakRef.clear()
        firebaseAuth.removeAuthStateListener(authStateListener)
        dataSyncManager.pause()
    }

    /**
     * Removes a location item from the synced data
     *
     * @param locationObject LocationObject to remove
     */
    fun removeLocationItem(locationObject: LocationObject?) {
        if (userId != null && locationObject != null) {
            coroutineScope.launch {
                try {
                    dataSyncManager.removeLocation(locationObject)
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Removes a track from the synced data
     *
     * @param data Track object with points to remove
     */
    fun removeTrack(data: TrackWithPoints) {
        if (userId != null) {
            coroutineScope.launch {
                try {
                    dataSyncManager.removeTrack(data)
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Replaces any earlier listener. It should be paired with pause(), which removes the auth
     * listener again.
     */
    fun resume(listener: SyncListener?) {
        this.listenerWeakRef = WeakReference<SyncListener?>(listener)
        firebaseAuth.addAuthStateListener(authStateListener)
        dataSyncManager.resume(this)
    }

    fun setHideLogin() = LocalDataHelper.setHideLogin()

    /**
     * Stores user purchase data with the synced data
     *
     * @param purchases List of Android Purchase objects
     */
    fun setPurchaseData(purchases: List<Purchase>) {
        if (userId != null) coroutineScope.launch {
            try {
                val purchaseDataList =
                    purchases.mapNotNull { purchase ->
                        if (purchase.skus.isNotEmpty() && purchase.originalJson != null) {
                            PurchaseData(purchase.originalJson)
                        } else {
                            null
                        }
                    }
                if (purchaseDataList.isNotEmpty()) {
                    dataSyncManager.setPurchaseData(purchaseDataList)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The bar shows only while no user is signed in and the user has not chosen to hide it.
     */
    fun showLoginBar(): Boolean = !isHideLogin && !this.isAuthenticated

    fun startSync() {
        if (userId != null) dataSyncManager.initSyncData()
    }

    /**
     * Sends a location item's changes to the synced data
     *
     * @param locationObject LocationObject to update
     */
    fun updateItem(locationObject: LocationObject?) {
        if (userId != null && locationObject != null) {
            coroutineScope.launch {
                try {
                    dataSyncManager.insertOrUpdateLocation(locationObject)
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Sends a track's changes to the synced data
     *
     * @param track Track object to update
     */
    fun updateTrack(track: TrackItem) {
        if (userId != null && BillingWrapper.isProVersion()) {
            coroutineScope.launch {
                try {
                    dataSyncManager.updateTrack(track)
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Firebase also calls this listener as soon as it is added, so every resume() re-runs
     * onSignIn(). The stored synced flags keep that from uploading again.
     */
    private val authStateListener: FirebaseAuth.AuthStateListener = FirebaseAuth.AuthStateListener { auth ->
        val user: FirebaseUser? = auth.currentUser
        if (user != null) {
            onSignIn(user.uid)
        } else {
            onSignOut()
        }
    }

    companion object {
        /**
         * Volatile so the unlocked read in getInstance() sees a fully built instance. Creation
         * happens only under the lock, so there is never more than one.
         */
        @Volatile private var instance: CloudSyncManager? = null

        @JvmStatic
        fun init() {
            synchronized(this) {
                if (instance == null) {
                    instance = CloudSyncManager()
                }
            }
        }

        /**
         * Get singleton instance
         *
         * @return CloudSyncManager instance (initializes if needed)
         */
        fun getInstance(): CloudSyncManager {
            val localInstance = instance
            if (localInstance != null) {
                return localInstance
            }
            synchronized(this) {
                if (instance == null) {
                    instance = CloudSyncManager()
                }
                return instance!!
            }
        }
    }
}
