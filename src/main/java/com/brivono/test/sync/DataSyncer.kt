/*
 * Turns an iterator of Firebase DataSnapshots into a cold RxJava Observable that deserializes each
 * snapshot and stores the result locally. Tracks and track points go into DataRepository, while
 * locations are gathered and handed to PlaceManager in one call. Each observable runs its loop on
 * the io scheduler and delivers one empty-string item plus completion on the Android main thread,
 * so subscribers can use it only as a done signal. The iterator is consumed by the first
 * subscription, so a later subscription only emits the signal. Points are filtered against track
 * ids already stored, so a points sync only keeps points whose tracks were synced first.
 */
package com.brivono.test.sync

import com.crashlytics.android.Crashlytics
import com.google.firebase.database.DataSnapshot
import com.brivono.test.db.roomdb.DataRepository
import com.brivono.test.db.roomdb.entities.TrackItem
import com.brivono.test.db.roomdb.entities.TrackPoint
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.LocationTestApplication
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object DataSyncer {

    fun createTracksSyncObservable(iterator: Iterator<DataSnapshot>): Observable<String> {

        return Observable.create<String> { emitter ->
            while (iterator.hasNext()) {
                try {
                    // The list is rebuilt for every snapshot, so each track goes to
                    // insertTracksSync on its own, one element at a time.
                    val tracks = ArrayList<TrackItem>()

                    val trackItem: TrackItem? = iterator.next().getValue(TrackItem::class.java)
                    if (trackItem != null)
                        tracks.add(trackItem)

                    if (tracks.size > 0) {
                        val repo = DataRepository.getInstance(LocationTestApplication.getApp())

                        repo.insertTracksSync(tracks)

                    }
                } catch (e: Exception) {
                    // A failure reading or inserting one snapshot is printed and the loop moves on
                    // to the next snapshot.
                    e.printStackTrace()
                }

            }

            // Disposal is checked only after the whole loop, so disposing part-way does not stop
            // the inserts; it only suppresses the signal.
            if (!emitter.isDisposed) {
                emitter.onNext("")
                emitter.onComplete()
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    fun createTrackPointsSyncObservable(iterator: Iterator<DataSnapshot>): Observable<String> {

        return Observable.create<String> { emitter ->
            while (iterator.hasNext()) {
                try {
                    val repo = DataRepository.getInstance(LocationTestApplication.getApp())
                    val points = ArrayList<TrackPoint>()
                    // The stored track ids are read again for every snapshot, so tracks inserted
                    // during the loop are matched too.
                    val trackIds = repo.getAllTrackIds()

                    // only keep points that belong to a track stored locally
                    val trackPoint: TrackPoint? = iterator.next().getValue(TrackPoint::class.java)
                    if (trackPoint != null) {
                        // For example, a point with trackId 7 is dropped when the stored ids are 3
                        // and 5.
                        if (trackIds.contains(trackPoint.trackId))
                            points.add(trackPoint)
                    }

                    if (points.size > 0) {
                        val repo = DataRepository.getInstance(LocationTestApplication.getApp())

                        repo.insertPoints(points)

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            if (!emitter.isDisposed) {
                emitter.onNext("")
                emitter.onComplete()
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    fun createLocationsSyncObservable(iterator: Iterator<DataSnapshot>, size: Int): Observable<String> {


        return Observable.create<String> { emitter ->
            val locations = ArrayList<LocationObject>(size)

            while (iterator.hasNext()) {

                try {
                    val locationObject = iterator.next().getValue(LocationObject::class.java)
                    if (locationObject != null) {
                        locationObject.isNew = false
                        locationObject.setLocation()

                        locations.add(locationObject)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // A failure in addPlaces goes to Crashlytics, not just the console, and the done
            // signal is still emitted afterwards.
            try {
                if (locations.size > 0)
                    PlaceManager.getInstance().addPlaces(locations)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }

            if (!emitter.isDisposed) {
                emitter.onNext("")
                emitter.onComplete()
            }

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }


}
