/*
 * Records the running track. startService passes the track id and starts the service in the
 * foreground, and each fix is then handed to LocationTracksManager as a point. Pause and resume
 * are sent as further start commands that remove or request updates on the same callback.
 * stopService ends the service, and onDestroy posts LocationServiceStoppedEvent on EventBus so
 * that listeners learn recording stopped. The track id serves only the notification's link back to
 * the tracking screen.
 */
package com.brivono.test.location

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
import android.os.Build
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.brivono.test.R
import com.brivono.test.location.tracks.LocationTrackActivity
import com.brivono.test.location.tracks.LocationTracksManager
import com.example.sharedlogic.util.SettingsWrapper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import org.greenrobot.eventbus.EventBus

/**
 * The service that records the running track; while it runs, route tracking counts as running.
 * In the foreground, each fix becomes a point of the track in LocationTracksManager; pausing stops
 * the updates until resumed.
 */
class LTrackerService : Service() {

    private lateinit var client: FusedLocationProviderClient
    /**
     * Kept across commands: only a start that carries EXTRA_TRACK_ID changes it, so pause and
     * resume keep the id of the track being recorded, while a fresh instance restarted by the
     * system begins at 0.
     */
    private var trackId = 0L

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        client = LocationServices.getFusedLocationProviderClient(applicationContext)
        initChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Read before the notification is built, so its link already carries the new id.
        if (intent?.hasExtra(EXTRA_TRACK_ID) == true) trackId = intent.getLongExtra(EXTRA_TRACK_ID, 0)
        // Started with startForegroundService, so every start enters the foreground first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            startForeground(NOTIFICATION_ID, createNotification())
        }
        // Any other command, whether ACTION_RESUME, a plain start or a restart with a null intent,
        // requests updates; asking again with the same callback replaces the earlier request
        // instead of adding a second one.
        if (intent?.action == ACTION_PAUSE) {
            client.removeLocationUpdates(locationCallback)
        } else {
            startLocationUpdates()
        }
        // The system may restart the service after killing it; with the null intent that follows,
        // updates resume but trackId is 0.
        return START_STICKY
    }

    override fun onDestroy() {
        client.removeLocationUpdates(locationCallback)
        // Posted on every destroy, whatever stopped the service.
        EventBus.getDefault().post(LocationServiceStoppedEvent())
        super.onDestroy()
    }

    private fun startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without either location permission the service stays in the foreground but records
            // nothing.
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
            val location = locationResult.lastLocation ?: return
            // Only latitude and longitude are passed on; the fix's time and accuracy are dropped
            // here.
            LocationTracksManager.getInstance().addLocation(LatLng(location.latitude, location.longitude))
        }
    }

    private fun initChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, getString(R.string.track_route), NotificationManager.IMPORTANCE_LOW)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
    }

    /** Tapping the notification reopens the tracking screen of the running track. */
    private fun createNotification(): Notification {
        var flag = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = flag or PendingIntent.FLAG_IMMUTABLE
        }
        // Carries trackId as it is when the notification is built; each start command rebuilds the
        // notification, so the link follows the latest id.
        val open = Intent(this, LocationTrackActivity::class.java)
            .putExtra(LocationTrackActivity.EXTRA_TRACK_ID, trackId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the newest
        // extras.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle(getString(R.string.tracking_running))
            .setContentIntent(PendingIntent.getActivity(this, 0, open, flag))
            .setCategory(Notification.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .build()
    }

    companion object {
        const val EXTRA_TRACK_ID = "track_id"
        const val ACTION_PAUSE = "com.brivono.test.location.action.PAUSE"
        const val ACTION_RESUME = "com.brivono.test.location.action.RESUME"
        /**
         * Differs from LiveLocationService's 4163, so tracking and live sharing keep separate
         * notifications.
         */
        const val NOTIFICATION_ID = 4143
        const val CHANNEL_ID = "route_tracking"
        private const val FASTEST_INTERVAL = 1000L

        /** Starts recording into the track with this id. */
        @JvmStatic
        fun startService(context: Context, trackId: Long) {
            ContextCompat.startForegroundService(context, Intent(context, LTrackerService::class.java).putExtra(EXTRA_TRACK_ID, trackId))
        }

        @JvmStatic
        fun pauseService(context: Context) {
            // Sent as a foreground start, so onStartCommand calls startForeground again before
            // removing updates.
            ContextCompat.startForegroundService(context, Intent(context, LTrackerService::class.java).setAction(ACTION_PAUSE))
        }

        @JvmStatic
        fun resumeService(context: Context) {
            // onStartCommand does not test for ACTION_RESUME; updates resume because the action is
            // not ACTION_PAUSE.
            ContextCompat.startForegroundService(context, Intent(context, LTrackerService::class.java).setAction(ACTION_RESUME))
        }

        @JvmStatic
        fun stopService(context: Context) {
            // Stops without sending a command; onDestroy then removes the updates and posts the
            // stopped event.
            context.stopService(Intent(context, LTrackerService::class.java))
        }
    }
}
