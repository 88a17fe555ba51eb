/*
 * Mirrors a signed-in user's places, tracks, track points, purchases and account type into the
 * Firebase Realtime Database under that user's node, and pulls the remote copies back through
 * DataSyncer. onUserSignedIn must run first to build the node references, and every write silently
 * does nothing while userId is null. initSyncData attaches the places and tracks listeners, and
 * each listener detaches itself on its first data. Track points are only requested once the tracks
 * sync emits, so points arrive after their tracks. resume and pause attach and detach the loading
 * callback and the account-type listener, and clearUserData drops the references.
 */
package com.brivono.test.sync

import com.crashlytics.android.Crashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.brivono.test.db.roomdb.daos.TracksDao
import com.brivono.test.db.roomdb.entities.TrackItem
import com.brivono.test.db.roomdb.entities.TrackPoint
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.util.LocalDataHelper
import com.brivono.test.utils.BillingWrapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class RealTimeDBHelper {

    /**
     * Gates every write, and resume and deleteAccountData too; it is null before onUserSignedIn
     * and after clearUserData or a successful account delete.
     */
    private var userId: String? = null
    private var placesDbRef: DatabaseReference? = null
    private var tracksDbRef: DatabaseReference? = null
    private var trackPointsDbRef: DatabaseReference? = null
    private var userDbRef: DatabaseReference? = null
    private var accountVerRef: DatabaseReference? = null
    private var accountVerEventChangeListener: ValueEventListener? = null
    internal var placesDataEventChangeListener: ValueEventListener? = null
    internal var trackPointsEventChangeListener: ValueEventListener? = null
    internal var tracksEventChangeListener: ValueEventListener? = null
    private val mFirebaseDatabase = FirebaseDatabase.getInstance()
    /**
     * Places sync subscription, disposed before each new places sync and in pause.
     */
    internal var disposable: Disposable = Disposables.empty()
    /**
     * Shared by the tracks and track-points syncs, so starting the points sync disposes whatever
     * tracks subscription is still held.
     */
    internal var tracksDisposable: Disposable = Disposables.empty()
    internal var listener: IRealTimeDbHelper? = null

    interface IRealTimeDbHelper {
        fun onLoadingStateChange(isLoading: Boolean)
    }

    init {
        // Persistence has to be enabled before this instance is used for anything, which is why it
        // runs in init ahead of any reference being built.
        mFirebaseDatabase.setPersistenceEnabled(true)
        // The listeners are created once here and reused across sign-ins; nothing is attached
        // until initSyncData or resume.
        initListeners()
    }

    fun insertOrUpdateLocation(data: LocationObject) {
        if (userId != null) {
            val updateData = HashMap<String, Any>(2)
            // The node key is the object's hashCode, so removeLocation reaches the same node only
            // if an equal object hashes the same; for a hash of 12345 the path is
            // places_table/12345.
            val nodeId = "$PLACES_TABLE/${data.hashCode()}"
            updateData[nodeId] = data
            // A path-keyed updateChildren merges into the user node, so sibling places and tables
            // are left untouched.
            userDbRef!!.updateChildren(updateData)
        }
    }

    @Throws(Exception::class)
    fun removeLocation(data: LocationObject) {
        if (userId != null) {
            placesDbRef!!.child(data.hashCode().toString()).removeValue()
        }
    }

    fun removeTrack(data: TracksDao.TrackWithPoints) {
        if (userId != null) {
            // The track node is keyed by trackId, matching updateTrack and insertTracksBulk.
            tracksDbRef!!.child(data.track.trackId.toString()).removeValue()

            if (!data.trackPoints.isNullOrEmpty()) {
                val updateData = HashMap<String, Any?>(data.trackPoints.size + 1)
                data.trackPoints?.forEach {
                    //removing points from realtime-database
                    val nodeId = "$TRACK_POINTS/${it.id}"
                    // A null value in a multi-path update deletes that node, so all points are
                    // removed in a single call.
                    updateData[nodeId] = null
                }
                userDbRef?.updateChildren(updateData)
            }
        }
    }

    fun updateTrack(track: TrackItem) {
        if (userId != null) {
            // setValue replaces the whole track node with the given item.
            tracksDbRef!!.child(track.trackId.toString()).setValue(track)
        }
    }

    fun addTrackPoint(trackPoint: TrackPoint) {
        if (userId != null) {
            trackPointsDbRef!!.child(trackPoint.id.toString()).setValue(trackPoint)
        }
    }

    @Throws(Exception::class)
    fun insertBulk(locationObjects: List<LocationObject>?) {
        if (!locationObjects.isNullOrEmpty()) {
            val updateData = HashMap<String, Any>(locationObjects.size)
            locationObjects.forEach {
                // convertLocation runs before hashing, so the key comes from the converted object,
                // whereas insertOrUpdateLocation hashes the object as given.
                it.convertLocation()
                val nodeId = "$PLACES_TABLE/${it.hashCode()}"
                updateData[nodeId] = it
            }
            // The map is built and the objects converted even when no user is signed in; only the
            // upload is skipped.
            if (userId != null) {
                userDbRef!!.updateChildren(updateData)
            }
        }
    }

    @Throws(Exception::class)
    fun insertTracksBulk(tracks: List<TracksDao.TrackWithPoints>?) {
        if (!tracks.isNullOrEmpty()) {
            // Capacity assumes about 50 entries per track; the map grows beyond that when needed.
            val updateData = HashMap<String, Any>(tracks.size * 50)
            // Tracks without points are skipped entirely; for one track with 3 points and one with
            // none, the map holds 4 entries: 1 track and 3 points.
            tracks.forEach { trackWithPoints ->
                if (!trackWithPoints.trackPoints.isNullOrEmpty()) {
                    //add track
                    var nodeId = "$TRACKS_TABLE/${trackWithPoints.track.trackId}"
                    updateData[nodeId] = trackWithPoints.track

                    //add track points
                    trackWithPoints.trackPoints.forEach {
                        nodeId = "$TRACK_POINTS/${it.id}"
                        updateData[nodeId] = it
                    }
                }
            }
            if (userId != null) {
                userDbRef!!.updateChildren(updateData)
            }
        }
    }

    fun setPurchaseData(data: List<FirebaseSyncManager.PurchaseDataClass>?) {
        if (userId != null) {
            // Replaces the whole purchases node with the list, and a null list removes the node.
            userDbRef!!.child("purchases").setValue(data)
        }
    }

    private fun initListeners() {

        tracksEventChangeListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                //remove listener to prevent invoke it on data updated from sync
                tracksDbRef?.removeEventListener(tracksEventChangeListener!!)

                tracksDisposable.dispose()

                // With an empty or missing tracks node nothing runs, and the track-points listener
                // is never attached.
                if (dataSnapshot.exists() && dataSnapshot.childrenCount > 0) {
                    tracksDisposable = DataSyncer.createTracksSyncObservable(dataSnapshot.children.iterator())
                            .subscribe(Consumer {
                                //Add listener for another list dataChange event (list with track Points)
                                trackPointsDbRef?.addValueEventListener(trackPointsEventChangeListener!!)
                            },
                                    Consumer {
                                        Crashlytics.logException(it)
                                    })
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        }

        trackPointsEventChangeListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                //remove listener to prevent invoke it on data updated from sync
                trackPointsDbRef?.removeEventListener(trackPointsEventChangeListener!!)

                // This disposes the tracks subscription that attached this listener before the
                // points subscription replaces it.
                tracksDisposable.dispose()

                if (dataSnapshot.exists() && dataSnapshot.childrenCount > 0) {
                    tracksDisposable = DataSyncer.createTrackPointsSyncObservable(dataSnapshot.children.iterator())
                            .subscribe(Consumer {},
                                    Consumer {
                                        Crashlytics.logException(it)
                                    })
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        }

        placesDataEventChangeListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                //remove listener to prevent invoke it on data updated from sync
                placesDbRef?.removeEventListener(placesDataEventChangeListener!!)

                // On an empty snapshot the loading state is never switched on, so no matching off
                // call is needed.
                if (dataSnapshot.exists() && dataSnapshot.childrenCount > 0) {
                    disposable.dispose()
                    listener?.onLoadingStateChange(true)
                    // The child count is passed along with the iterator, because the iterator
                    // alone does not give the size.
                    disposable = DataSyncer.createLocationsSyncObservable(
                            dataSnapshot.children.iterator(),
                            dataSnapshot.childrenCount.toInt()
                    )
                            .subscribe(Consumer {
                                // Loading is switched off on each emission, and also on error
                                // below, so the indicator does not stay on after a failure.
                                listener?.onLoadingStateChange(false)
                            },
                                    Consumer { throwable ->
                                        Crashlytics.logException(throwable)
                                        listener?.onLoadingStateChange(false)
                                    })
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        }
    }

    private fun initFullDataChangeListener() {
        // Before onUserSignedIn both references are null and nothing is attached; after it, each
        // listener fires once and then removes itself.
        placesDbRef?.addValueEventListener(placesDataEventChangeListener!!)
        tracksDbRef?.addValueEventListener(tracksEventChangeListener!!)
    }

    fun initSyncData() {
        initFullDataChangeListener()
    }

    fun resume(listener: IRealTimeDbHelper?) {
        if (userId != null) {
            // The loading callback is kept only while a user is signed in.
            this.listener = listener

            //Init listener for account version
            accountVerEventChangeListener = object : ValueEventListener {

                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val accountVer = dataSnapshot.getValue(String::class.java)
                    // Any non-empty stored value counts as the paid account: ads are turned off
                    // and an event string is posted, then the listener detaches even when the
                    // value was empty.
                    if (accountVer != null && accountVer.isNotEmpty()) {
                        BillingWrapper.setRemoveAds(true)
                        EventBus.getDefault().post("accountVerChange")
                    }
                    accountVerRef?.removeEventListener(accountVerEventChangeListener!!)
                }

                override fun onCancelled(databaseError: DatabaseError) {

                }
            }
            // Pro users skip the read entirely.
            if (!BillingWrapper.isProVersion()) {
                accountVerRef?.addValueEventListener(accountVerEventChangeListener!!)
            }
        }
    }

    fun setAccountVer() {
        accountVerRef?.apply {
            // Detaching before the write keeps this app's own write from triggering the ad-removal
            // callback; it expects resume to have created the listener.
            removeEventListener(accountVerEventChangeListener!!)
            setValue("pro_version")
            // The local flag is set once the write is issued, not when the server confirms it.
            LocalDataHelper.setAccountVerSet()
        }
    }

    fun pause() {
        // The callback is told loading ended before it is dropped, so the UI is not left loading.
        listener?.onLoadingStateChange(false)
        // Only the places sync is cancelled here; the tracks and track-points subscriptions and
        // listeners are left as they are.
        disposable.dispose()
        listener = null

        //Remove listeners
        if (placesDataEventChangeListener != null && placesDbRef != null) {
            placesDbRef?.removeEventListener(placesDataEventChangeListener!!)
        }
        if (accountVerRef != null && accountVerEventChangeListener != null) {
            accountVerRef?.removeEventListener(accountVerEventChangeListener!!)
        }
    }

    fun clearUserData() {
        // After this every write, resume and deleteAccountData do nothing until the next
        // onUserSignedIn; attached listeners are not removed here.
        userId = null
        placesDbRef = null
        userDbRef = null
        accountVerRef = null
        tracksDbRef = null
        trackPointsDbRef = null
    }

    fun onUserSignedIn(uid: String?) {
        userId = uid
        // uid must be non-null, or the non-null assertion throws; keepSynced keeps these three
        // nodes current in the local cache, while the user and account-type references are not
        // kept synced.
        placesDbRef = mFirebaseDatabase.reference.child(USERS_TABLE).child(userId!!).child(PLACES_TABLE)
        placesDbRef!!.keepSynced(true)
        tracksDbRef = mFirebaseDatabase.reference.child(USERS_TABLE).child(userId!!).child(TRACKS_TABLE)
        tracksDbRef!!.keepSynced(true)
        trackPointsDbRef = mFirebaseDatabase.reference.child(USERS_TABLE).child(userId!!).child(TRACK_POINTS)
        trackPointsDbRef!!.keepSynced(true)
        userDbRef = mFirebaseDatabase.reference.child(USERS_TABLE).child(userId!!)
        accountVerRef = mFirebaseDatabase.reference.child(USERS_TABLE).child(userId!!).child(ACCOUNT_TYPE)
    }

    fun deleteAccountData(listener: FirebaseSyncManager.AccountDeleteI) {
        if (userId != null) {
            // Removes the whole user node, with all its tables, purchases and account type, in one
            // call.
            mFirebaseDatabase.reference.child(USERS_TABLE).child(userId!!).removeValue(object : DatabaseReference.CompletionListener {
                override fun onComplete(databaseError: DatabaseError?, databaseReference: DatabaseReference?) {
                    if (databaseError != null) {
                        listener.onDeleted(false)
                    } else {
                        listener.onDeleted(true)
                        // userId is cleared only on success, so a failed delete can be retried;
                        // the node references stay set.
                        userId = null
                    }
                }
            })
        }
    }

    /**
     * Runs the action on the io scheduler and switches to the main thread for the result, logging
     * any thrown exception to Crashlytics instead of rethrowing it.
     */
    private fun commitAction(action: () -> Unit) {

        Observable.create<String> { emitter ->
            action.invoke()
            emitter.onComplete()
        }?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer { },
                        Consumer {
                            Crashlytics.logException(it)
                        })
    }

    /**
     * These names form the paths users_data/<uid>/<node>, for example
     * users_data/<uid>/tracks_table/<trackId>.
     */
    companion object {
        private const val ACCOUNT_TYPE = "account_type"
        private const val PLACES_TABLE = "places_table"
        private const val TRACKS_TABLE = "tracks_table"
        private const val TRACK_POINTS = "track_points_table"
        private const val USERS_TABLE = "users_data"
    }
}
