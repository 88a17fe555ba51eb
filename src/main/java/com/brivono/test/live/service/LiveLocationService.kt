/*
 * Keeps a live-location share running. startService brings the service up, and onStartCommand
 * enters the foreground and then either ends at once or begins fix requests together with a timer
 * that fires just after the share's time limit. Fixes and timer checks both run on the main looper
 * and read the LiveLocationManager singleton afresh each time, so the next fix or check sees a
 * share that has ended or expired. stopLiveLocation is called on the stop action or on expiry;
 * onDestroy only removes the timer and the updates.
 */
package com.brivono.test.live.service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.brivono.test.R
import com.brivono.test.live.LiveLocationManager
import com.brivono.test.live.model.LocationData
import com.example.sharedlogic.util.SettingsWrapper

/**
 * Runs in the foreground while a live location is shared: each fix goes to the backend through
 * LiveLocationManager.sendLocation. The share ends itself at its time limit, or from the
 * notification's stop action.
 */
class LiveLocationService : Service() {

    private lateinit var client: FusedLocationProviderClient
    /**
     * Runs on the main looper, like the location callback, so an expiry check and a fix never run
     * at the same time.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself until stopIfExpired finds the share ended or expired.
     */
    private val expiryCheck = Runnable { if (!stopIfExpired()) scheduleExpiryCheck() }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        client = LocationServices.getFusedLocationProviderClient(applicationContext)
        initChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Started with startForegroundService, so the service enters the foreground first, even
        // when it stops at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            startForeground(NOTIFICATION_ID, createNotification())
        }
        val manager = LiveLocationManager.getInstance()
        // A null manager means no share exists, so the service has nothing to send and stops.
        if (intent?.action == ACTION_STOP || manager == null || manager.isExpired) {
            manager?.stopLiveLocation()
            stopSelf()
            return START_NOT_STICKY
        }
        startLocationUpdates()
        scheduleExpiryCheck()
        // After a restart the intent is null, so the stop action does not match and the share is
        // checked again through the manager.
        return START_STICKY
    }

    /** Checks again just after the share's time limit; a check that comes early schedules the next one. */
    private fun scheduleExpiryCheck() {
        val manager = LiveLocationManager.getInstance() ?: return
        // Removing first keeps a single pending check when onStartCommand runs more than once.
        handler.removeCallbacks(expiryCheck)
        // Example: with the limit 60,000 ms away, the check runs after 60,001 ms; once the limit
        // has passed, the delay is 1 ms, never negative.
        handler.postDelayed(expiryCheck, maxOf(manager.expiredTime - System.currentTimeMillis(), 0L) + 1)
    }

    override fun onDestroy() {
        handler.removeCallbacks(expiryCheck)
        client.removeLocationUpdates(locationCallback)
        super.onDestroy()
    }

    private fun stopIfExpired(): Boolean {
        val manager = LiveLocationManager.getInstance()
        if (manager == null || manager.isExpired) {
            manager?.stopLiveLocation()
            stopSelf()
            return true
        }
        return false
    }

    private fun startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without either location permission no updates are requested; the service stays in
            // the foreground and only the expiry timer runs.
            return
        }
        val request = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(SettingsWrapper.getLocationUpdateInSeconds() * 1000L)
            .setFastestInterval(FASTEST_INTERVAL)
        client.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val location: Location = locationResult.lastLocation ?: return
            // Checked before every send, so no fix is sent after the time limit even if the timer
            // has not fired yet.
            if (stopIfExpired()) return
            LiveLocationManager.getInstance()?.sendLocation(
                LocationData(location.latitude, location.longitude, location.accuracy.toInt())
            )
        }
    }

    private fun initChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, getString(R.string.live_location), NotificationManager.IMPORTANCE_LOW)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
    }

    private fun createNotification(): Notification {
        // FLAG_IMMUTABLE exists from API level 23, so older devices get FLAG_UPDATE_CURRENT alone.
        var flag = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = flag or PendingIntent.FLAG_IMMUTABLE
        }
        // Tapping stop sends ACTION_STOP to this service, which ends the share in onStartCommand.
        val stop = PendingIntent.getService(
            this, 0, Intent(this, LiveLocationService::class.java).setAction(ACTION_STOP), flag
        )
        val manager = LiveLocationManager.getInstance()
        // The link shows only while the share is valid; otherwise the notification has no content
        // text.
        val url = if (manager != null && !manager.isExpired) manager.url else null
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle(getString(R.string.live_location))
            .setContentText(url)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.stop_live_location), stop)
            .build()
    }

    companion object {
        /**
         * Differs from LTrackerService's 4143, so both notifications can show at the same time.
         */
        const val NOTIFICATION_ID = 4163
        const val CHANNEL_ID = "live_location"
        const val ACTION_STOP = "com.brivono.test.live.STOP"
        private const val FASTEST_INTERVAL = 1000L

        @JvmStatic
        fun startService(appContext: Context) {
            ContextCompat.startForegroundService(appContext, Intent(appContext, LiveLocationService::class.java))
        }

        @JvmStatic
        fun stopService(appContext: Context) {
            // Only stops the service; neither this call nor onDestroy ends the share itself.
            appContext.stopService(Intent(appContext, LiveLocationService::class.java))
        }
    }
}
