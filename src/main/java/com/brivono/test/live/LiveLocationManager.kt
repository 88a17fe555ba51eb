/*
 * Runs one live location session at a time. createLiveLocation starts a session and stores the
 * data it returns, sendLocation reports positions, and stopLiveLocation ends the session. The
 * session data is kept in step with LocalDataHelper, and the background service is started on
 * creation and stopped on stop. Network work runs in flows shifted to the IO dispatcher, while
 * results and listener callbacks arrive on the main thread.
 */
package com.brivono.test.live

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.core.fqYT.WkedGafaQXYRU
import com.brivono.test.live.model.LocationData
import com.brivono.test.live.service.LiveLocationService
import com.example.sharedlogic.models.LiveLocationData
import com.example.sharedlogic.util.LocalDataHelper
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import unnamed.CreateLiveReportCoroutine
import unnamed.ReportLocationCoroutine
import unnamed.StopLiveCoroutine

/**
 * The constructor is private. getInstance returns null until init runs, and each init replaces the
 * instance and reloads the saved session. The listener is held through a WeakReference, so this
 * manager never keeps it alive.
 */
class LiveLocationManager private constructor(private val appContext: Context) {
    /**
     * A non-null value means a session exists. The running, URL, hash and expiry checks all read
     * it, and it starts from whatever LocalDataHelper had saved.
     */
    private var liveLocationData: LiveLocationData? = LocalDataHelper.getLiveLocationData()
    private var liveLocationManagerIWeakReference: WeakReference<LiveLocationListener> =
        WeakReference(null)
    /**
     * Only the create and report coroutines are stored here, so sendLocation and stopLiveLocation
     * can cancel them. The stop request is never stored, so it is never cancelled.
     */
    private var job: Job? = null
    var lastUpdateTime: Long? = null
        private set



    /**
     * The old session is dropped locally first, so isLiveLocationRunning is false until a reply
     * arrives. Each emitted value then becomes the session, is saved, starts the service and
     * passes its URL to the listener. Any exception goes to liveLocationError instead.
     */
    fun createLiveLocation(timeLimit: Long, sharePath: Boolean, locationData: LocationData) {
        this.liveLocationData = null
        LocalDataHelper.clearLiveLocationData()
        this.job =
            CoroutineScope(Dispatchers.Main).launch {

                    try {
                        val cor = CreateLiveReportCoroutine(timeLimit, sharePath, locationData)
                        val flow = flow(cor).flowOn(Dispatchers.IO)
                        flow.collect { data ->
                            liveLocationData = data
                            save()
                            LiveLocationService.startService(appContext = appContext)
                            liveLocationManagerIWeakReference.get()?.onLiveLocationStarted(url = data.url)
                        }
                    } catch (e: Exception) {
                        liveLocationManagerIWeakReference.get()?.liveLocationError()
                    }

                }


    }

    fun isLiveLocationRunning() = liveLocationData != null

    fun stopLiveLocation() {
        job?.cancel()
        this.liveLocationData?.let {
            // Copied out before the launch because the fields below are cleared before the
            // coroutine gets to run.
            val track = it.track
            val key = it.key

            CoroutineScope(Dispatchers.Main).launch {

                    try {
                        val cor = StopLiveCoroutine(track, key)
                        val flow = flow(cor).flowOn(Dispatchers.IO)
                        flow.collect { }
                    } catch (e: Exception) {

                    }
                }

        }
        LiveLocationService.stopService(appContext = appContext)
        this.liveLocationData = null
        this.lastUpdateTime = null
        LocalDataHelper.clearLiveLocationData()
    }

    fun getUrl() = this.liveLocationData?.url ?: ""

    fun getHash() = this.liveLocationData?.track ?: WkedGafaQXYRU.lTgGvAE

    fun getExpiredTime() = this.liveLocationData?.timeLimit ?: System.currentTimeMillis()
    fun sendLocation(locationData: LocationData) {
        job?.cancel()
        this.liveLocationData?.let {

            val key = it.key
            var path: List<LatLng> = emptyList()
            if (it.sharePath) {
                // When path sharing is on, the new point is appended and stored, so with two saved
                // points the report sends three. Otherwise an empty path is sent.
                path = it.path+ LatLng(locationData.lat, locationData.lng)
                it.path = path
            }
            save()
            lastUpdateTime = System.currentTimeMillis()

            job = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val cor = ReportLocationCoroutine(it.track, locationData, key, path)

                        val flow = flow(cor).flowOn(Dispatchers.IO)
                        flow.collect { }
                    } catch (e: Exception) {

                    }
                }
            this.liveLocationData = it

        }
    }


    fun isExpired(): Boolean {
        liveLocationData?.let {
            // timeLimit is compared with the wall clock in milliseconds. With no session, the
            // method reports the session as expired.
            return it.timeLimit < System.currentTimeMillis()
        }
        return true
    }

    fun registerListener(listener: LiveLocationListener) {
        liveLocationManagerIWeakReference = WeakReference(listener)
    }

    fun unregister() {
        liveLocationManagerIWeakReference.clear()
    }

    companion object {
        private var instance: LiveLocationManager? = null

        @JvmStatic
        fun getInstance(): LiveLocationManager? = instance

        fun init(appContext: Context) {
            instance = LiveLocationManager(appContext = appContext)
        }
    }

    fun save() {
        LocalDataHelper.setLiveLocationData(liveLocationData)
    }
}
