/*
 * Runs a short-lived foreground service that captures one device location, stores it as a place
 * and reports it through a notification that updates as the work progresses. startService launches
 * it. onStartCommand posts the first notification and requests fused location updates. The first
 * result stops the updates, records the coordinates, saves a LocationObject through PlaceManager
 * and refreshes the notification. A reverse-geocoding lookup then runs off the main thread and
 * writes any address back to the saved place, and in every case the service stops itself two
 * seconds later.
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
import android.location.Location
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.brivono.test.R
import com.example.sharedlogic.models.AddressObject
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.newui.EditPlaceActivity
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.MapsMainActivity
import com.example.sharedlogic.util.LocalDataHelper
import com.example.sharedlogic.util.SettingsWrapper
import com.brivono.test.utils.GeoCoderManager

import java.text.NumberFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SaveLocationService : Service() {

    private lateinit var appContext: Context

    /**
     * Uses the Main dispatcher so address results and notification updates run on the main thread,
     * and SupervisorJob keeps one failed child from cancelling the others. The scope is cancelled
     * in onDestroy.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Both are set in onCreate, and touching them before then throws.
     */
    private lateinit var client: FusedLocationProviderClient
    private lateinit var nm: NotificationManager

    override fun onBind(intent: Intent): IBinder? = null

    override fun onDestroy() {
        // Updates are removed before the scope is cancelled, so no location callback arrives after
        // the service is gone, and any pending geocoding or delayed stop is dropped.
        stopLocationUpdates()
        coroutineScope.cancel()
        super.onDestroy()
    }

    /**
     * Called when the system's foreground-service time limit is reached, so the service stops
     * instead of running on. The two-argument overload covers the other callback form.
     */
    override fun onTimeout(startId: Int) {
        super.onTimeout(startId)
        stopSelf()
    }

    override fun onTimeout(startId: Int, fgsType: Int) {
        super.onTimeout(startId, fgsType)
        stopSelf()
    }

    companion object {

        /**
         * startForeground and every notify call share this id, so each update replaces the same
         * notification.
         */
        const val NOTIFICATION_ID = 34637

        /**
         * Uses startForegroundService, which obliges onStartCommand to call startForeground
         * promptly.
         */
        fun startService(context: Context) {
            val intent = Intent(context, SaveLocationService::class.java)
            context.startForegroundService(intent)
        }

    }

    /**
     * Stays null until the first fix arrives, and createNotification uses it to choose between the
     * searching and the saved layout.
     */
    private var currentLocation: LatLng? = null
    /**
     * Set only when geocoding returns an address, which then becomes the notification text.
     */
    private var address: String? = null
    /**
     * Holds the place built in createLocation, which is later given the address and passed to the
     * edit screen.
     */
    private var locationToSave: LocationObject? = null

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        client = LocationServices.getFusedLocationProviderClient(appContext)

        // The channel must exist before createNotification builds against its id.
        initChannels(appContext)
        nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Called first on each start so the foreground requirement is met before any location
        // work.
        startForeground(NOTIFICATION_ID, createNotification())
        startLocationUpdates()
        // If the process is killed, the service is not recreated, so a new start is needed.
        return START_NOT_STICKY
    }

    private fun stopLocationUpdates() {
        if (checkIfNoPermission()) return
        client.removeLocationUpdates(locationCallback)
    }

    /**
     * Returns true only when neither fine nor coarse location is granted. A coarse-only grant, for
     * example, returns false and allows updates.
     */
    private fun checkIfNoPermission(): Boolean {
        val fineLocPerm = ContextCompat.checkSelfPermission(
            appContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (fineLocPerm != PackageManager.PERMISSION_GRANTED) {
            val coarseLocPerm = ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )

            return coarseLocPerm != PackageManager.PERMISSION_GRANTED

        }
        return false
    }

    private fun startLocationUpdates() {
        if (checkIfNoPermission()) return
        val request = LocationRequest.create()
        // The setting is in seconds, so 5 gives a 5000 ms interval. Updates may also arrive as
        // often as every 400 ms, and only after about 12 m of movement.
        request.interval = SettingsWrapper.getLocationUpdateInSeconds() * 1000L
        request.fastestInterval = 400
        request.smallestDisplacement = 12f
        // A null looper delivers callbacks on the calling thread's looper, which here is the main
        // thread running onStartCommand.
        client.requestLocationUpdates(
            request,
            locationCallback,
            null
        )
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Results that carry no last location are ignored.
            val location: Location = locationResult.lastLocation ?: return
            onNewLocationChanged(location)
        }
    }

    private fun createNotification(): Notification {

        val context = appContext
        val channelId = "MyLocation_app"
        val builder = NotificationCompat.Builder(context, channelId)

        // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same request code and
        // intent. From Android 12 a mutability flag is required, so IMMUTABLE is added there.
        var flag = PendingIntent.FLAG_CANCEL_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = flag or PendingIntent.FLAG_IMMUTABLE
        }
        builder.setCategory(Notification.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)

        // found becomes true once a location exists and the edit action is added, so the searching
        // layout below is used only before the first fix.
        var found = false
        if (currentLocation != null) {
            builder.setContentTitle(getString(R.string.location_saved) + ": " + currentLocation!!.latitude + "," + currentLocation!!.longitude)

            // While no address is known, a stop action is offered. Once an address exists, it
            // becomes the content text and no stop action is added.
            if (address == null || builder.setContentText(address) == null) {

                val intentStop = Intent(context, SaveLocationReceiver::class.java)
                val pendingIntentStop = PendingIntent.getBroadcast(
                    context, 0, intentStop, flag
                )
                builder.addAction(
                    R.drawable.ic_action_cancel_white,
                    getString(R.string.stop),
                    pendingIntentStop
                )
            }

            // Opens the edit screen for the place saved in createLocation.
            val intent = EditPlaceActivity.getIntentForPlaceActivity(this, locationToSave)
            val pendingEditIntent = PendingIntent.getActivity(context, 0, intent, flag)

            if (builder.addAction(
                    R.drawable.ic_action_edit,
                    getString(R.string.edit),
                    pendingEditIntent
                ) != null
            ) found = true
        }
        if (!found) {
            builder.setContentTitle(getString(R.string.saving_location))
                .setContentText(getString(R.string.looking_for_location))

            val intent = Intent(context, SaveLocationReceiver::class.java)
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flag)
            builder.addAction(
                R.drawable.ic_action_cancel_white,
                getString(R.string.stop),
                pendingIntent
            )
        }
        builder.setSmallIcon(R.drawable.ic_save_notif)

        // Tapping the notification opens the main map screen, reusing it if it is already on top.
        builder.setContentIntent(
            PendingIntent.getActivity(
                context,
                0,
                Intent(context, MapsMainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                },
                flag
            )
        )
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        val notification = builder.build()
        // Auto-cancel lets the user dismiss the notification by tapping it after it has been
        // reposted as an ordinary notification.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        return notification
    }


    private fun onNewLocationChanged(lastLocation: Location) {
        // Updates stop after the first fix, so each start saves only one location.
        stopLocationUpdates()
        //set it so will be updated in the ui
        currentLocation = LatLng(lastLocation.latitude, lastLocation.longitude)
        createLocation()
        // Refreshes the notification to show the coordinates and the edit action.
        nm.notify(NOTIFICATION_ID, createNotification())
        getAddress()
    }

    private fun getAddress() {
        // Copied into a local val so the coroutine works with a fixed non-null value even if the
        // field changes.
        val currentLocation = currentLocation
        if (currentLocation != null) {
            coroutineScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        val addressObject = GeoCoderManager.instance?.getAddress(
                            currentLocation.latitude,
                            currentLocation.longitude
                        )

                        // Switches back to Main because updateLocationWithAddress changes fields
                        // that createNotification reads on the main thread.
                        withContext(Dispatchers.Main) {
                            if (addressObject != null && addressObject.address != null) {
                                updateLocationWithAddress(addressObject)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // lookup failures are ignored
                } finally {
                    // Runs whether the lookup succeeded, returned nothing or threw, so the service
                    // always winds down.
                    stopServiceBroadcast()
                }
            }
        }
    }

    private fun createLocation() {
        if (currentLocation == null) return
        val location = LocationObject(currentLocation!!)
        // The name defaults to the coordinates formatted with the shared NumberFormat, and an
        // address may replace it later.
        val coordinates: NumberFormat = LocationObject.coordinates
        location.name =
            coordinates.format(currentLocation!!.latitude) + "," + coordinates.format(
                currentLocation!!.longitude
            )
        location.timestamp = System.currentTimeMillis()
        location.setSecondType(11)
        location.type = LocalDataHelper.getLastSelectedLocationType()
        location.setIsNew(false)

        locationToSave = location

        // The place is stored right away, so it exists even if geocoding fails.
        PlaceManager.getInstance().addPlace(location)
    }

    private fun stopServiceBroadcast() {
        coroutineScope.launch {
            // Waits two seconds, then removes the foreground notification and stops. The notify
            // call afterwards reposts it under the same id as an ordinary notification, because
            // stopForeground with REMOVE takes it away.
            delay(2000)
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            nm.notify(NOTIFICATION_ID, createNotification())
        }
    }


    fun updateLocationWithAddress(newAddress: AddressObject) {
        // Falls back to a fresh LocationObject built from currentLocation. On the path from
        // getAddress, currentLocation is already set.
        val location = locationToSave ?: LocationObject(currentLocation!!)

        location.addressObject = newAddress
        address = newAddress.address
        // The address replaces the coordinate name, and savePlace then persists the updated place.
        location.name = newAddress.address ?: location.name

        PlaceManager.getInstance().savePlace(location)
    }


    private fun initChannels(c: Context) {
        // Must match the channel id used in createNotification.
        val channelId = "MyLocation_app"
        val channel =
            NotificationChannel(channelId, "My Location App", NotificationManager.IMPORTANCE_LOW)
        channel.description = "notifications related to the app"
        val nm = c.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists only updates its name and description, so
        // repeating this on each onCreate keeps one channel.
        nm.createNotificationChannel(channel)
    }

}
