/*
 * Mirrors a signed-in user's places, tracks and track points between the app and that user's
 * subtree, users_data/<userId>, in Firebase Realtime Database. onUserSignedIn builds the child
 * references that every write and listener goes through; before it runs, or after clearUserData,
 * writes return null or do nothing. initSyncData attaches one-shot listeners to places and tracks,
 * and the tracks listener attaches the track-points listener only after DataSync.syncTracks
 * finishes, so points are pulled after tracks. resume and pause manage a loading-state callback
 * and a one-shot account-type listener.
 */
package com.brivono.test.sync

import com.google.android.datatransport.runtime.util.text.MiscStrings
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.brivono.test.db.roomdb.daos.TrackWithPoints
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.util.LocalDataHelper
import com.brivono.test.utils.BillingWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tracking.TrackItem
import app.tracking.TrackPoint
import org.greenrobot.eventbus.EventBus

class DataSyncManager {
    private val mFirebaseDatabase: FirebaseDatabase

    private var tracksEventChangeListener: ValueEventListener? = null
    private var trackPointsEventChangeListener: ValueEventListener? = null
    private var placesDataEventChangeListener: ValueEventListener? = null
    private var accountVerEventChangeListener: ValueEventListener? = null
    private var listener: LoadingStateListener? = null
    private var userId: String? = null
    private var placesDbRef: DatabaseReference? = null
    private var tracksDbRef: DatabaseReference? = null
    private var trackPointsDbRef: DatabaseReference? = null
    private var userDbRef: DatabaseReference? = null
    private var accountVerRef: DatabaseReference? = null
    private var syncJob: Job? = null
    private var placesSyncJob: Job? = null

    companion object {
        private const val USERS_TABLE = "users_data"
        private const val ACCOUNT_TYPE = "account_type"
        private const val PLACES_TABLE = "places_table"
        private const val TRACKS_TABLE = "tracks_table"
        private const val TRACK_POINTS = "track_points_table"
    }

    init {
        mFirebaseDatabase = FirebaseDatabase.getInstance()
        // Persistence must be enabled before any reference is taken from this instance, so it
        // comes ahead of every child lookup made in this class.
        mFirebaseDatabase.setPersistenceEnabled(true)
        // The listener objects are built once here and reused; nothing is attached until
        // initSyncData, or resume for the account listener.
        initListeners()
    }

    // Runs the action on the IO dispatcher; failures are ignored.
    private suspend fun commitAction(action: suspend () -> Unit) {
        withContext(Dispatchers.IO) {
            try {
                action()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The non-null assertions rely on initListeners having run in init. If no user has signed in,
     * the references are null and nothing is attached.
     */
    private fun initFullDataChangeListener() {
        placesDbRef?.addValueEventListener(placesDataEventChangeListener!!)

        tracksDbRef?.addValueEventListener(tracksEventChangeListener!!)
    }

    // Each listener detaches itself after the first data delivery.
    private fun initListeners() {
        tracksEventChangeListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                tracksDbRef?.removeEventListener(this)
                // With an empty snapshot nothing is launched, so the track-points listener is
                // never attached and points are only pulled when at least one track exists.
                if (snapshot.exists() && snapshot.childrenCount > 0) {
                    val tracks = snapshot.children.iterator()
                    syncJob = CoroutineScope(Dispatchers.IO).launch {
                        DataSync.syncTracks(tracks)

                        // Attaching this as the job's last step means the points snapshot is
                        // handled only after the tracks have been stored by syncTracks.
                        trackPointsDbRef?.addValueEventListener(trackPointsEventChangeListener!!)
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }
        }

        trackPointsEventChangeListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                trackPointsDbRef?.removeEventListener(this)
                // The job being cancelled is the one that attached this listener, which has
                // already finished syncTracks by this point.
                syncJob?.cancel()
                if (snapshot.exists() && snapshot.childrenCount > 0) {
                    val trackPoints = snapshot.children.iterator()
                    syncJob = CoroutineScope(Dispatchers.IO).launch {
                        DataSync.trackPointsSync(trackPoints)
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }
        }


        placesDataEventChangeListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                placesDbRef?.removeEventListener(this)
                if (snapshot.exists() && snapshot.childrenCount > 0) {
                    // Cancelling the previous job keeps at most one places sync running from this
                    // field. If it is cancelled, its own false loading callback does not run.
                    placesSyncJob?.cancel()
                    listener?.onLoadingStateChange(true)
                    val locationObjects = snapshot.children.iterator()
                    placesSyncJob = CoroutineScope(Dispatchers.IO).launch {
                        // childrenCount is a Long and is narrowed to Int for the count, e.g. 250
                        // children pass 250.
                        DataSync.locationsSync(locationObjects, snapshot.childrenCount.toInt())
                        withContext(Dispatchers.Main) {
                            listener?.onLoadingStateChange(false)
                        }
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }
        }
    }

    /**
     * The point is keyed by its id, so writing the same id again overwrites that node. Returns
     * null when no user is set or the reference is null.
     */
    suspend fun addTrackPoint(trackPoint: TrackPoint): Task<Void>? =
        withContext(Dispatchers.IO) {
            if (userId != null) {
                trackPointsDbRef?.child(trackPoint.id.toString())?.setValue(trackPoint)
            } else null
        }

    /**
     * Attached listeners are not detached here; their own removeEventListener calls go through
     * these fields and do nothing once they are null.
     */
    fun clearUserData() {
        userId = null
        placesDbRef = null
        userDbRef = null
        accountVerRef = null
        tracksDbRef = null
        trackPointsDbRef = null
    }

    /**
     * With no user set the callback is never invoked. The whole users_data/<userId> subtree is
     * removed, and userId is cleared only on success, while the other references stay set.
     */
    fun deleteAccountData(listener: AccountDeleteCallback) {
        userId?.let {
            mFirebaseDatabase.reference.child(USERS_TABLE).child(it)
                .removeValue { error, _ ->
                    if (error != null) {
                        listener.onDeleted(false)
                    } else {
                        listener.onDeleted(true)
                        userId = null
                    }
                }
        }
    }

    fun initSyncData() {
        initFullDataChangeListener()
    }

    /**
     * Keys are paths relative to userDbRef, so one updateChildren call writes every place at once.
     * A location with hashCode 12345 goes to places_table/12345, the same key
     * insertOrUpdateLocation and removeLocation use.
     */
    suspend fun insertBulk(locations: List<LocationObject>) {
        withContext(Dispatchers.IO) {
            if (!locations.isNullOrEmpty()) {
                val map: MutableMap<String, Any> = HashMap(locations.size)
                for (l in locations) {
                    // convertLocation mutates each object before it is stored in the map.
                    l.convertLocation()
                    map[PLACES_TABLE + "/" + l.hashCode()] = l
                }
                // The map is built even without a user, then discarded.
                if (userId != null) {
                    userDbRef?.updateChildren(map)
                }
            }
        }
    }

    suspend fun insertOrUpdateLocation(location: LocationObject): Task<Void>? =
        withContext(Dispatchers.IO) {
            if (userId != null) {
                val locationObj = HashMap<String, LocationObject>(2)
                locationObj["$PLACES_TABLE/${location.hashCode()}"] = location
                userDbRef?.updateChildren(locationObj)
            } else null
        }

    suspend fun insertTracksBulk(tracks: List<TrackWithPoints>) {
        withContext(Dispatchers.IO) {
            if (!tracks.isNullOrEmpty()) {
                // Tracks with no points are skipped entirely, so neither the track nor any points
                // are uploaded for them.
                val map: MutableMap<String, Any> = HashMap(tracks.size * 50)
                for (t in tracks) {
                    if (!t.trackPoints.isNullOrEmpty()) {
                        map["$TRACKS_TABLE/${t.track.trackId}"] = t.track
                        for (points in t.trackPoints) {
                            map["$TRACK_POINTS/${points.id}"] = points
                        }
                    }
                }
                if (userId != null) {
                    userDbRef?.updateChildren(map)
                }
            }
        }
    }

    /**
     * The non-null assertions hold because userId was assigned just above. keepSynced keeps the
     * three lists in the local cache; userDbRef and accountVerRef are not kept synced.
     */
    fun onUserSignedIn(userId: String) {
        this.userId = userId
        placesDbRef = mFirebaseDatabase.reference.child(USERS_TABLE)
            .child(this.userId!!).child(PLACES_TABLE).apply {
                keepSynced(true)
            }

        tracksDbRef = mFirebaseDatabase.reference.child(USERS_TABLE).child(this.userId!!)
            .child(TRACKS_TABLE).apply { keepSynced(true) }

        trackPointsDbRef = mFirebaseDatabase.reference.child(USERS_TABLE).child(this.userId!!)
            .child(TRACK_POINTS).apply { keepSynced(true) }

        userDbRef = mFirebaseDatabase.reference.child(USERS_TABLE)
            .child(this.userId!!)

        accountVerRef = mFirebaseDatabase.reference.child(USERS_TABLE).child(this.userId!!)
            .child(ACCOUNT_TYPE)
    }

    /**
     * syncJob is cancelled, but placesSyncJob keeps running and its final callback finds listener
     * null. Only the places and account listeners are detached here.
     */
    fun pause() {
        listener?.onLoadingStateChange(false)
        syncJob?.cancel()
        listener = null
        placesDbRef?.removeEventListener(placesDataEventChangeListener!!)
        accountVerEventChangeListener?.let { accountVerRef?.removeEventListener(it) }
    }

    suspend fun removeLocation(location: LocationObject): Task<Void>? =
        withContext(Dispatchers.IO) {
            if (userId != null) {
                // Writing null deletes the node whose key is the location's hashCode.
                placesDbRef?.child(location.hashCode().toString())?.setValue(null)
            } else null
        }

    /**
     * The track node is deleted on its own, then all of its points are deleted in one multi-path
     * update with null values. For 3 points the map holds 3 entries.
     */
    suspend fun removeTrack(trackWithPoints: TrackWithPoints) {
        withContext(Dispatchers.IO) {
            if (userId != null) {
                val trackId = trackWithPoints.track.trackId.toString()
                tracksDbRef?.child(trackId)?.setValue(null)
                val trackPoints = trackWithPoints.trackPoints
                if (!trackPoints.isNullOrEmpty()) {
                    val map: MutableMap<String, Any?> = HashMap(trackPoints.size + 1)
                    for (points in trackWithPoints.trackPoints) {
                        map["$TRACK_POINTS/${points.id}"] = null
                    }
                    userDbRef?.updateChildren(map)
                }
            }
        }
    }

    /**
     * Without a user this does nothing and the callback is not stored. Each call replaces the
     * account listener with a new object, which removes itself after its first delivery.
     */
    fun resume(listener: LoadingStateListener) {
        if (userId != null) {
            this.listener = listener

            accountVerEventChangeListener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val v = snapshot.getValue(String::class.java)
                    // Any non-empty string stored under account_type turns on ad removal and posts
                    // the account-change event.
                    if (!v.isNullOrEmpty()) {
                        BillingWrapper.setRemoveAds(true)
                        EventBus.getDefault().post(MiscStrings.accountVersionChangeKey)
                    }
                    accountVerRef?.removeEventListener(this)
                }

                override fun onCancelled(error: DatabaseError) {
                }
            }

            // The account type is only read when the local billing state is not already pro.
            if (!BillingWrapper.isProVersion())
                accountVerRef?.addValueEventListener(accountVerEventChangeListener!!)
        }
    }

    suspend fun setAccountVer() = withContext(Dispatchers.IO) {
        accountVerRef?.let {
            // The listener is detached first, so this write does not come back through it.
            accountVerEventChangeListener?.let { l -> it.removeEventListener(l) }
            it.setValue("pro_version")
            // This runs right after setValue is called and does not wait for the write to
            // complete.
            LocalDataHelper.setAccountVerSet()
        }
    }

    suspend fun setPurchaseData(purchase: List<CloudSyncManager.PurchaseData>?): Task<Void>? =
        withContext(Dispatchers.IO) {
            if (userId != null) {
                // A null list writes null, which deletes the purchases node.
                userDbRef?.child("purchases")?.setValue(purchase)
            } else null
        }

    suspend fun updateTrack(track: TrackItem): Task<Void>? = withContext(Dispatchers.IO) {
        if (userId != null) {
            // setValue replaces the whole track node keyed by trackId, including any fields this
            // TrackItem does not carry.
            tracksDbRef?.child(track.trackId.toString())?.setValue(track)
        } else null
    }
}
