/*
 * Mirrors local places, tracks and purchases into a realtime-database helper for whichever
 * Firebase user is signed in. A single shared instance keeps the current user id. The auth state
 * listener, registered in resume, sets that id through onSignIn or clears it through onSignOut,
 * and most write methods do nothing while no id is held. On sign-in, a one-time bulk upload runs
 * on the IO scheduler. Progress and sign-in status go to an ISyncManager held weakly, so callers
 * pair resume(listener) with pause.
 */
package com.brivono.test.sync

import com.android.billingclient.api.Purchase
import com.crashlytics.android.Crashlytics
import com.google.firebase.auth.FirebaseAuth
import com.brivono.test.db.roomdb.DataRepository
import com.brivono.test.db.roomdb.daos.TracksDao
import com.brivono.test.db.roomdb.entities.TrackItem
import com.brivono.test.db.roomdb.entities.TrackPoint
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.ui.LocationTestApplication
import com.example.sharedlogic.util.LocalDataHelper
import com.brivono.test.utils.BillingWrapper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

class FirebaseSyncManager private constructor() : RealTimeDBHelper.IRealTimeDbHelper {

    interface AccountDeleteI {
        fun onDeleted(success: Boolean)
    }

    companion object {

        @Volatile
        private var instance: FirebaseSyncManager? = null

        fun getInstance(): FirebaseSyncManager {
            // Double-checked locking: @Volatile lets the unlocked first read see a fully built
            // instance, and the second check under the lock stops two threads from each creating
            // one.
            return instance ?: synchronized(this) {
                instance ?: FirebaseSyncManager().also { instance = it }
            }
        }

        @JvmStatic
        fun init() {
            synchronized(this) {
                if (instance == null) {
                    instance = FirebaseSyncManager()
                }
            }
        }
    }

    interface ISyncManager {
        fun showProgress()
        fun hideProgress()
        fun onSignInStatusChange(isSignedIn: Boolean)
    }

    /**
     * Non-null exactly while isAuthenticated reports true; set by onSignIn and cleared by
     * clearUser and onSignOut.
     */
    private var userId: String? = null
    /**
     * Held weakly so this long-lived singleton does not keep a UI listener alive; it starts empty,
     * so callbacks before resume reach no one.
     */
    private var listenerWeakRef: WeakReference<ISyncManager> = WeakReference(null)

    /**
     * The latest commitActionCancelPrevious subscription, kept so the next call can dispose it.
     */
    var disposable: Disposable = Disposables.empty()

    private val realTimeDBHelper = RealTimeDBHelper()
    private val firebaseAuth = FirebaseAuth.getInstance()
    /**
     * Firebase calls this when it is registered and on every later auth change, so resume alone is
     * enough to trigger onSignIn for an already signed-in user.
     */
    private val authStateListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
        val currentUser = firebaseAuth.currentUser
        if (currentUser != null) {
            onSignIn(currentUser.uid)
        } else {
            onSignOut()
        }
    }

    /**
     * Pausing first detaches the auth listener, so no later callback calls onSignIn and sets the
     * id again after it is cleared here.
     */
    fun clearUser() {
        pause()
        realTimeDBHelper?.clearUserData()
        userId = null
    }

    override fun onLoadingStateChange(isLoading: Boolean) {
        listenerWeakRef.get()?.also {
            if (isLoading) {
                it.showProgress()
            } else {
                it.hideProgress()
            }
        }
    }

    /**
     * Only purchases with both sku and originalJson are sent. For example, three purchases where
     * one lacks JSON produce a list of two, and an empty result writes nothing.
     */
    fun setPurchaseData(purchases: List<Purchase>) {
        if (userId != null) {
            try {
                val dataList = arrayListOf<PurchaseDataClass>()
                purchases.forEach { item ->
                    if (item.sku != null && item.originalJson != null) {
                        dataList.add(PurchaseDataClass(item.originalJson))
                    }
                }
                if (dataList.size > 0) {
                    realTimeDBHelper.setPurchaseData(dataList)
                }
            } catch (e: Exception) {
            }
        }
    }

    fun isAuthenticated(): Boolean = userId != null

    fun resume(listener: ISyncManager?) {
        // The listener is stored before the auth listener is added, because that registration can
        // run onSignIn at once, and onSignIn reports to the listener.
        listenerWeakRef = WeakReference(listener)
        firebaseAuth.addAuthStateListener(authStateListener)
        realTimeDBHelper.resume(this)
    }


    fun changeAccountVer() {
        if (userId != null && !LocalDataHelper.wasAccountVerSet()) {
            realTimeDBHelper.setAccountVer()
        }
    }

    fun showLoginBar(): Boolean {
        // The bar appears only when the user has not dismissed it and nobody is signed in.
        return !isHideLogin() && !isAuthenticated()
    }

    private fun isHideLogin(): Boolean = LocalDataHelper.isHideLogin()

    fun setHideLogin() {
        LocalDataHelper.setHideLogin()
    }

    fun pause() {
        listenerWeakRef.clear()
        firebaseAuth?.also { auth ->
            authStateListener?.also { listener ->
                auth.removeAuthStateListener(listener)
            }
        }
        realTimeDBHelper.pause()
    }

    /**
     * Uses two flags. On a first sync it uploads places and, for pro users, tracks. Once places
     * are synced, it uploads only tracks if they are still pending. A non-pro user never sets the
     * tracks flag, so tracks upload on a later sign-in once pro. Flags are set on the IO thread
     * after the upload calls return.
     */
    private fun insertBulkData() {
        try {
            if (!LocalDataHelper.wasDataSynced()) {
                commitActionCancelPrevious {
                    realTimeDBHelper.insertBulk(LocalDataHelper.getPlacesList())
                    if (BillingWrapper.isProVersion()) {
                        realTimeDBHelper.insertTracksBulk(
                            DataRepository.getInstance(LocationTestApplication.getApp()!!)
                                .getAllTracks()
                        )
                        LocalDataHelper.setTracksSynced()
                    }
                    LocalDataHelper.setWasDataSynced()
                }
            } else if (!LocalDataHelper.wereTracksSynced()) {
                commitActionCancelPrevious {
                    if (BillingWrapper.isProVersion()) {
                        realTimeDBHelper.insertTracksBulk(
                            DataRepository.getInstance(LocationTestApplication.getApp()!!)
                                .getAllTracks()
                        )
                        LocalDataHelper.setTracksSynced()
                    }
                }
            }


        } catch (e: Exception) {
            // Catches only failures while scheduling; exceptions thrown inside the action reach
            // the subscriber's error handler instead.
            Crashlytics.logException(e)
        }
    }

    fun deleteAccount(listener: AccountDeleteI?) {
        if (listener != null) {
            realTimeDBHelper.deleteAccountData(listener)
        }
    }

    fun addBulk(locationObjectList: List<LocationObject>?) {
        try {
            if (!locationObjectList.isNullOrEmpty()) {
                realTimeDBHelper.insertBulk(locationObjectList)
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    private fun onSignIn(userId: String) {

        // The id is set before the helper calls, because changeAccountVer and the other write
        // methods check it.
        this.userId = userId
        realTimeDBHelper.onUserSignedIn(userId)
        realTimeDBHelper.resume(this)

        insertBulkData()

        if (BillingWrapper.isProVersion()) {
            changeAccountVer()
        }

        // Reached only after the bulk upload has been scheduled, not after it has finished.
        listenerWeakRef.get()?.onSignInStatusChange(true)

    }

    fun updateItem(locationObject: LocationObject?) {
        if (userId != null && locationObject != null) {
            try {
                realTimeDBHelper.insertOrUpdateLocation(locationObject)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
        }
    }

    fun removeLocationItem(locationObject: LocationObject?) {
        if (userId != null && locationObject != null) {
            try {
                realTimeDBHelper.removeLocation(locationObject)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
        }
    }

    fun removeTrack(data: TracksDao.TrackWithPoints) {
        if (userId != null) {
            try {
                realTimeDBHelper.removeTrack(data)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
        }
    }

    fun updateTrack(track: TrackItem) {
        if (userId != null && BillingWrapper.isProVersion()) {
            try {
                realTimeDBHelper.updateTrack(track)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
        }
    }

    fun addTrackPoint(trackPoint: TrackPoint) {
        if (userId != null && BillingWrapper.isProVersion()) {
            try {
                realTimeDBHelper.addTrackPoint(trackPoint)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
        }
    }

    private fun onSignOut() {
        // The guard makes repeated null-user callbacks notify only once.
        if (userId != null) {
            userId = null
            // The listener is read before pause, because pause clears the weak reference and the
            // sign-out notice would otherwise be lost.
            val listener = listenerWeakRef.get()
            pause()
            listener?.onSignInStatusChange(false)
        }
    }

    fun startSync() {
        if (userId != null) {
            realTimeDBHelper.initSyncData()
        }
    }

    // Runs the action on the IO scheduler, disposing whatever action ran before it.
    private fun commitActionCancelPrevious(action: () -> Unit) {
        // Disposing the previous subscription means a later call replaces any earlier chain rather
        // than running beside it.
        disposable.dispose()
        disposable = Observable.create<String> { emitter ->
            action()
            // Completion is signalled only if the subscription is still live, since the action can
            // take long enough for it to be disposed meanwhile.
            if (!emitter.isDisposed) {
                emitter.onComplete();
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            },
                { e ->
                    Crashlytics.logException(e)
                })
    }

    /**
     * Wraps a purchase's raw originalJson for setPurchaseData.
     */
    class PurchaseDataClass(var json: String)

}
