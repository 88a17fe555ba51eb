/*
 * Gives the app one shared access point to saved places and recorded tracks, built on the
 * locations and tracks DAOs. Reads come back either as LiveData or as blocking lists on the
 * caller's thread. Writes go through the commitAction helpers, which run the database work on the
 * Rx io scheduler, switch to the main thread to finish, and send any thrown error to Crashlytics.
 * Track writes also push the change to FirebaseSyncManager, and batch location updates post a
 * MapRefreshEvent. Point lists from flows are thinned with TrackUtils.simplify before anyone
 * observes them.
 */
package com.brivono.test.db.roomdb

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.crashlytics.android.Crashlytics
import com.example.sharedlogic.events.MapRefreshEvent
import com.google.android.gms.maps.model.LatLng
import com.brivono.test.db.roomdb.daos.LocationsDao
import com.brivono.test.db.roomdb.daos.TracksDao
import com.brivono.test.db.roomdb.entities.SlimLocation
import com.brivono.test.db.roomdb.entities.TrackItem
import com.brivono.test.db.roomdb.entities.TrackPoint
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.sync.FirebaseSyncManager
import com.brivono.test.util.TrackUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.transform
import org.greenrobot.eventbus.EventBus

class DataRepository private constructor(
        private val locationsDao: LocationsDao,
        private val tracksDao: TracksDao
) {
    /**
     * Holds only the latest subscription made by commitActionCancelPrevious.
     * insertMultipleLocations and updateLocations share it, so a new batch from either one
     * disposes the batch started before it.
     */
    var disposable: Disposable = Disposables.empty()

    /**
     * SQL functions for slim locations
     */

    fun deleteLocation(locationObject: LocationObject) {
        commitAction {
            // Uses the same id fallback as convertToSlimLocation. That way an object with
            // slimLocationId 0 deletes the row that was stored under its hashCode().toLong().
            locationsDao.deleteLocation(
                    if (locationObject.slimLocationId != 0L) locationObject.slimLocationId else locationObject.hashCode()
                        .toLong())
        }
    }

    fun updateLocation(location: LocationObject) {
        commitAction {
            // Goes through the DAO's insertLocation and not an update call, so it builds the row
            // exactly as insertLocation below does.
            locationsDao.insertLocation(convertToSlimLocation(location))
        }
    }

    fun insertLocation(location: LocationObject) {
        commitAction {
            locationsDao.insertLocation(convertToSlimLocation(location))
        }
    }

    fun getTrack(id: Long): LiveData<TrackItem?> {
        return tracksDao.getTrackById(id)
    }

    fun getAllLocations(): LiveData<List<SlimLocation>> {
        return locationsDao.getAllLocations()
    }

    /**
     * Blocks the calling thread until the query returns.
     */
    fun getAllLocationsSync(): List<SlimLocation> {
        return locationsDao.getAllLocationsSync()
    }

    fun insertMultipleLocations(locations: List<LocationObject>) {
        commitActionCancelPrevious {
            locationsDao.insertMultipleLocations(locations.map { convertToSlimLocation(it) })
        }

    }

    /**
     * Runs directly on the caller's thread with no Rx wrapper, so any DAO exception reaches the
     * caller instead of Crashlytics.
     */
    fun insertMultipleLocationsSync(locations: List<LocationObject>) {
        locationsDao.insertMultipleLocations(locations.map { convertToSlimLocation(it) })
    }

    fun updateLocations(locations: List<LocationObject>) {
        update(locations)
    }

    private fun update(locations: List<LocationObject>) {
        commitActionCancelPrevious {
            locationsDao.updateLocations(locations.map { convertToSlimLocation(it) })
            // Posted from the io thread only after updateLocations has returned without throwing.
            EventBus.getDefault().post(MapRefreshEvent())
        }
    }

    /**
     * Conversion functions
     */

    private fun convertToSlimLocation(oldLocation: LocationObject): SlimLocation {
        // Falls back to -1 when the location has no custom marker data.
        val color = oldLocation.customMarkerData?.colorType ?: -1
        var selectedKey: String? = null
        if (!oldLocation.selectedCategoriesString.isNullOrEmpty()) {
            // Kotlin's String.replace here takes a plain string, not a regex, so only exact
            // occurrences of that literal text are removed.
            selectedKey = oldLocation.selectedCategoriesString.replace("/\\[.*\\]/", "")
        }
        // A slimLocationId of 0 counts as unsaved, and the object's hashCode() becomes the row id.
        // If the id is 42, for example, 42 is kept.
        val slimLocationId =
                if (oldLocation.slimLocationId != 0L) oldLocation.slimLocationId else oldLocation.hashCode()
                    .toLong()
        return SlimLocation(
            slimLocationId, oldLocation.latitude, oldLocation.longitude,
            oldLocation.address ?: "",
            oldLocation.name.toString().replace("/\\[.*\\]/", ""),
            oldLocation.description?.replace("/\\[.*\\]/", "") ?: "",
            oldLocation.type, oldLocation.timestamp, color,
            selectedKey
        )
    }

    fun getPlacesList(): List<LocationObject> {
        // Rebuilds LocationObjects through each row's locationObject property, with a blocking
        // read.
        return locationsDao.getAllLocationsSync().map { it.locationObject }
    }

    /**
     * Sql functions for tracks
     */
    fun insertTracksSync(tracks: List<TrackItem>){
        tracksDao.insertTracks(tracks)
    }

    fun insertPoints(points: List<TrackPoint>){
        tracksDao.insertPoints(points)
    }

    fun getAllTracks(): List<TracksDao.TrackWithPoints> {
        return tracksDao.getAllTracksWithLocationsSync()
    }

    fun getAllTrackIds(): List<Long> {
        return tracksDao.getAllTracksSync().map { it.trackId }
    }

    fun getAllTracksWithoutPoints(): LiveData<List<TrackItem>> {
        return tracksDao.getAllTracks()
    }

    fun getAllTracksWithLocations(): LiveData<List<TracksDao.TrackWithPoints>> {
        // Only tracks with more than 20 points are simplified, with tolerance 5.0. The simplified
        // list replaces trackPoints on the emitted item itself before the list is passed on.
        return tracksDao.getAllTracksWithLocations().transform {
            it.forEach { if (it.trackPoints.size > 20) {
                it.trackPoints = TrackUtils.simplify(it.trackPoints, 5.0)
            }
            }
            emit(it)
        }.asLiveData()
    }

    fun getTrackWithPoints(trackId: Long): LiveData<TracksDao.TrackWithPoints> {
        return tracksDao.getTrackWithPoints(trackId)
    }

    fun updateTrack(trackItem: TrackItem) {
        commitAction {
            tracksDao.updateTrack(trackItem)
            FirebaseSyncManager.getInstance().updateTrack(trackItem)
        }
    }

    fun updateTrackState(trackId: Long, state: Int) {
        commitAction {
            tracksDao.updateTrackState(trackId, state)
        }
    }

    fun deleteTrack(trackItem: TrackItem) {
        commitAction {
            tracksDao.deleteTrack(trackItem)
        }
    }

    fun insertTrack(trackItem: TrackItem,  action: (trackId: Long) -> Unit) {
        var trackId: Long = 0
        commitAction({
            // trackId is written on the io thread, and it is read in the main-thread callback only
            // after onNext, so the callback sees the id that was inserted.
            trackId = tracksDao.insertTrack(trackItem)
            FirebaseSyncManager.getInstance().updateTrack(trackItem)
        }, {action(trackId)})
    }

    fun getPointsForTrackSync(trackId: Long): List<TrackPoint> {
        return tracksDao.getPointsForTrackSync(trackId)
    }

    fun getPointsForTrack(trackId: Long): LiveData<List<LatLng>> {
        return tracksDao.getPointsForTrack(trackId).transform {
            // A list of 20 points or fewer is passed through unchanged. Only the lat and lng of
            // each point reach the LatLng result.
            val list = if(it.size > 20) TrackUtils.simplify(it, 5.0) else it
            emit(list.map { LatLng(it.lat, it.lng) })
        }.asLiveData()
    }

    fun insertPoint(trackPoint: TrackPoint) {
        commitAction {
            tracksDao.insertPoint(trackPoint)
            FirebaseSyncManager.getInstance().addTrackPoint(trackPoint)
        }
    }

    /**
     * Asynchronous functions to provide sql transactions on a background thread
     */
    private fun commitActionCancelPrevious(action: () -> Unit) {
        // Disposes the previous batch before starting the new one, so only the newest subscription
        // stays in disposable.
        disposable.dispose()
        disposable = Observable
                .create<String> {
                    action()
                    // After disposal, completion is not signalled for the cancelled batch.
                    if (!it.isDisposed) {
                        it.onComplete()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {
                    Crashlytics.logException(it)
                })
    }

    private fun commitAction(action: () -> Unit) {
        Observable
                .create<String> {
                    action()
                    // No item is emitted here, so the empty onNext handler never runs. The
                    // subscription exists only to move the work off the main thread and to log
                    // failures.
                    it.onComplete()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {
                    Crashlytics.logException(it)
                })
    }

    private fun commitAction(actionBackground: () -> Unit, actionMain: () -> Unit) {
        Observable
                .create<String> {
                    actionBackground()
                    // The emitted value is ignored. The emission only triggers actionMain on the
                    // main thread, and it happens after actionBackground has finished without
                    // throwing.
                    it.onNext("")
                    it.onComplete()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({actionMain()}, {
                    // When actionBackground throws, onNext is never reached, so actionMain does
                    // not run and only the exception is logged.
                    Crashlytics.logException(it)
                })
    }

    companion object {

        // For Singleton instantiation
        @Volatile
        private var instance: DataRepository? = null

        fun getInstance(appContext: Context): DataRepository {
            return instance ?: synchronized(this) {
                instance ?: DataRepository(
                        AppDatabase.getInstance(appContext).locationsDao(),
                        AppDatabase.getInstance(appContext).tracksDao())
                        .also { instance = it }
            }
        }
    }

}
