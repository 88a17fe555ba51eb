/*
 * Runs a foreground service that keeps a notification showing the street address of the current
 * location. onCreate builds the Google API client, and onStartCommand posts a placeholder
 * notification through startForeground, then queues a handler message that connects the client.
 * Once connected, fused location updates reach onLocationChanged, which hands each fix to
 * GeoCoderHelper with this service as the AddressListener. The resolved address comes back in
 * onAddressChanged, which replaces the notification under the same id. onDestroy stops updates and
 * sets hasStopped so that late address callbacks post nothing.
 */
package com.brivono.test.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.R;
import com.example.sharedlogic.models.AddressObject;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.ui.MapsMainActivity;
import com.brivono.test.utils.GeoCoderHelper;
import com.brivono.test.utils.SettingsWrapper;
import com.brivono.test.utils.Utils;

public class MlocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener , LocationListener, AddressListener {
    /**
     * Built in onCreate, connected through mHandler once onStartCommand runs, and disconnected in
     * onDestroy.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Set once in onConnected; it is null when the provider has no last fix yet.
     */
    Location mCurrentLocation;
    LocationRequest mLocationRequest;
    NotificationManager nm;
    /**
     * Set at the end of onDestroy so a geocoder reply that arrives after shutdown cannot post the
     * notification again.
     */
    boolean hasStopped;

    /**
     * Message codes read by mHandler's callback.
     */
    static final int REQUEST_LOCATION = 1;
    static final int STOP = 2;
    static final String CHANNEL_ID = "location_service";

    /**
     * The handler is created with the service instance, so its messages run on that thread's
     * Looper and connect or disconnect calls stay on one thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mGoogleApiClient != null) {
                switch (msg.what) {
                    case REQUEST_LOCATION: {
                        // Connects only from the idle state, so a repeated onStartCommand does not
                        // start a second connection.
                        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
                            mGoogleApiClient.connect();
                        }
                        break;
                    }
                    case STOP: {
                        if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
                            mGoogleApiClient.disconnect();
                        }
                        break;
                    }
                }
            }
            // Returning true marks every message as handled, including unknown codes and the case
            // where the client is null.
            return true;
        }
    });


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called with both arguments null for the first placeholder and with a resolved address on
     * each update.
     */
    private Notification createNotification(AddressObject address, LocationObject locationObject){
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);

        if (address != null && address.address != null){
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(address.address);
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setContentText(address.address);
        }else
            mBuilder.setContentText(getString(R.string.looking_for_location));

        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setSmallIcon(R.drawable.ic_address);

        //opens the activity if clicked
        Intent intent =  new Intent(getBaseContext (),MapsMainActivity.class);
        // Brings back an instance of MapsMainActivity already on top instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_IMMUTABLE, so the system cannot alter the intent that opens the
        // activity.
        PendingIntent pm = PendingIntent.getActivity(getBaseContext(),
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pm);

        //stops the service
        Intent stopIntent = new Intent(getBaseContext(), LocationReceiver.class);
        stopIntent.setAction(LocationReceiver.STOP_SERVICE);
        // The stop action is sent as a broadcast to LocationReceiver with STOP_SERVICE, rather
        // than calling stopSelf here.
        PendingIntent cancelIntent = PendingIntent.getBroadcast(getBaseContext(), 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel , getString(R.string.stop), cancelIntent);

        // The share action appears only once a location is known, so the placeholder notification
        // shows only the stop button.
        if (locationObject != null){
            // FLAG_UPDATE_CURRENT with the fixed request code 1 makes each new address overwrite
            // the extras of the existing share intent, so the share button never sends an older
            // location.
            PendingIntent shareIntent = PendingIntent.getActivity(getBaseContext(), 1,
                    Utils.createShareIntentNew(locationObject, getBaseContext())
                    , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            //share address button
            mBuilder.addAction(android.R.drawable.ic_menu_share  , getString(R.string.share), shareIntent);
        }

        return mBuilder.build();
    }

    @Override
    public void onAddressChanged(final AddressObject addressObject, final LatLng latLng) {
        if (hasStopped)
            return;

        // A reply with no address leaves the current notification unchanged.
        if (addressObject != null && addressObject.address != null) {
            if (nm == null)
                nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            LocationObject locationObject = new LocationObject(latLng);
            locationObject.address = addressObject.address;
            // Uses id 1337, the same as startForeground, so the foreground notification is updated
            // in place rather than a second one being added.
            nm.notify(1337 , createNotification(addressObject, locationObject));
        }
    }

    private void initLocation () {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Seconds are converted to milliseconds; for example a 30 second setting gives 30000 ms.
        mLocationRequest.setInterval(SettingsWrapper.getLocationUpdateInSeconds() * 1000);
        // This caps delivery at once per second even when other apps request faster fixes.
        mLocationRequest.setFastestInterval(1000);
    }

    @Override
    public void onLocationChanged(final Location location) {
        if (location != null){
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The address comes back through onAddressChanged, because this service is the
            // listener passed in.
            GeoCoderHelper.getInstance().getAddress(latLng.latitude, latLng.longitude, this);
        }
    }

    /**
     * Connection failures are ignored, so the service stays in the foreground with the placeholder
     * text.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(SettingsWrapper.getLocationUpdateInSeconds() * 1000);
        mLocationRequest.setFastestInterval(1000);
        // Replaces the request built by initLocation with an identical one; from here on, fixes
        // are delivered to onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification channel must exist before createNotification runs, because on Android 8
        // and later a notification posted to a channel that does not exist is not shown.
        initLocation();
        mHandler.sendEmptyMessage(REQUEST_LOCATION);
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification needs its channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        Notification notification = createNotification(null, null);
        startForeground(1337, notification);
        // START_STICKY lets the system restart the service after it is killed; the restart goes
        // through this method again and the intent is not read.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onDestroy() {
        // Drops any queued connect message so the client is not reconnected after shutdown.
        mHandler.removeMessages(REQUEST_LOCATION);
        if (mGoogleApiClient != null) {
            // Updates can be removed only on a connected client, so this is skipped while the
            // client is still connecting.
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }

        hasStopped = true;
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only delegates to the base class; no memory is released here.
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
