/*
 * Shows a shared location on a map by polling the server for a track hash passed in the launching
 * intent. onCreate wires the views and asks for the map asynchronously. The poller is attached in
 * onResume and detached in onPause, and each poll result arrives on the main thread in
 * onNewLocation, emptyResult or onError. Because the map may become ready after the first result,
 * every map call is null-checked and onMapReady only configures the map. A reverse geocode for
 * each new position fills the address line.
 */
package com.brivono.test.live;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brivono.test.R;
import com.brivono.test.utils.AnalyticsHelper;
import com.brivono.test.utils.AnalyticsWrapper;
import com.brivono.test.utils.GeoCoderHelper;
import com.brivono.test.utils.MapConstants;
import com.brivono.test.utils.ToastWrapper;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.List;

public class LiveLocationMapsActivity extends AppCompatActivity implements LiveLocationPolling.LiveLocationPollingI, OnMapReadyCallback {

    LiveLocationPolling polling;
    GoogleMap googleMap;
    RelativeLayout locationDataLayout;
    TextView lat, lng, accuracy, addressText, addressTitle, expiredText;
    /**
     * Last position drawn on the map. It is set only when the map exists, so every result that
     * arrives before onMapReady is treated as new.
     */
    LatLng currentLocation;
    int polylineWidth;

    boolean hasExpired;
    Disposable disposable = Disposables.empty();
    /**
     * Marker icon, created lazily, recycled in onPause and rebuilt on the next new position.
     */
    Bitmap circle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsWrapper.getAnalyticsWrapper().sendView("live location");
        polylineWidth = getResources().getDimensionPixelSize(R.dimen.polyline_width);
        // The request asks for fine location only, and only when neither fine nor coarse is
        // granted; either grant is enough for the my-location layer in onMapReady.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    MapConstants.LOCATION_PERMISSION);
        }
        polling = new LiveLocationPolling();
        setContentView(R.layout.live_location_activity);
        expiredText = findViewById(R.id.expired_text);
        locationDataLayout = findViewById(R.id.address_layout);
        lat = findViewById(R.id.latitude);
        lng = findViewById(R.id.longitude);
        accuracy = findViewById(R.id.accuracy);
        addressText = findViewById(R.id.address_text);
        addressTitle = findViewById(R.id.address);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        if (getIntent() != null && getIntent().hasExtra("hash_extra")) {
            String hash = getIntent().getStringExtra("hash_extra");
            // Without a non-empty hash the poller is never given one, so registerListener in
            // onResume starts no polling and the map stays empty.
            if (!TextUtils.isEmpty(hash)) {
                polling.setHash(hash);
            }
        }
    }

    /**
     * Renders a drawable into a new ARGB_8888 bitmap at its intrinsic size. The drawable must
     * report a positive width and height, since createBitmap rejects sizes that are not positive.
     */
    private Bitmap getBitmap(int drawable) {
        Drawable mdraw = getResources().getDrawable(drawable);
        Canvas canvas = new Canvas();
        Bitmap mutableBitmap = Bitmap
                .createBitmap(mdraw.getIntrinsicWidth(), mdraw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(mutableBitmap);
        mdraw.setBounds(0, 0, mdraw.getIntrinsicWidth(), mdraw.getIntrinsicHeight());
        mdraw.draw(canvas);
        return mutableBitmap;
    }

    @Override
    public void onRequestPermissionsResult
            (int requestCode, String[]
                    permissions, int[] grantResults) {
        // Only the first result is read, which matches the single permission requested in
        // onCreate. If the map is not ready yet, onMapReady checks the permission itself.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(true);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts polling, with an immediate fetch, each time the screen returns while a hash is
        // still set.
        polling.registerListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching stops the timer and cancels the pending poll but keeps the hash, so onResume
        // can resume. The address lookup is cancelled as well, so it cannot update the views of a
        // paused screen.
        polling.clear();
        disposable.dispose();
        if(circle != null) {
            circle.recycle();
            circle = null;
        }
    }

    @Override
    public void onNewLocation(LatLng location, int acc, List<LatLng> path) {
        // Once the map has drawn a point, repeated polls with identical coordinates do nothing. The
        // map is not redrawn, the address is not looked up again, and a changed path with the same
        // position is not drawn.
        if (currentLocation == null || currentLocation.latitude != location.latitude ||
                currentLocation.longitude != location.longitude) {
            AnalyticsHelper.sendLiveLocationData("location fetched");
            if (googleMap != null) {
                // Clearing removes the previous marker and path line before the new ones are
                // added, so only the latest state is drawn.
                googleMap.clear();
                // Every new position recenters the map at zoom 15 and overrides any pan or zoom
                // the viewer made in between.
                CameraUpdate desiredZoom = CameraUpdateFactory.newLatLngZoom(location, 15.0F);
                googleMap.moveCamera(desiredZoom);
                if(circle == null) {
                    circle = getBitmap(R.drawable.circle_green);
                }
                MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(circle)).position(location);
                googleMap.addMarker(markerOptions);
                currentLocation = location;
            }
            lat.setText(String.valueOf(location.latitude));
            lng.setText(String.valueOf(location.longitude));
            accuracy.setText(String.valueOf(acc));
            locationDataLayout.setVisibility(View.VISIBLE);
            // The old address is hidden right away; getAddress shows the new one only if the
            // lookup returns a non-empty address.
            addressText.setVisibility(View.GONE);
            addressTitle.setVisibility(View.GONE);
            getAddress(location.latitude, location.longitude);
            // The path line needs a ready map and at least one point; a null or empty path draws
            // no line.
            if (googleMap != null && path != null && path.size() > 0) {
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.addAll(path);
                polylineOptions.width(polylineWidth);
                polylineOptions.color(ContextCompat.getColor(getBaseContext(), R.color.green));
                googleMap.addPolyline(polylineOptions);
            }
        }
    }

    @Override
    public void emptyResult() {
        AnalyticsHelper.sendLiveLocationData("location expired");
        ToastWrapper.showToast(R.string.live_location_expired);
        hasExpired = true;
        // Clearing the hash stops the rescheduling, so later onResume calls do not poll an expired
        // session; the listener stays attached until onPause.
        polling.stopPolling();
        if (getIntent() != null && getIntent().hasExtra("hash_extra")) {
            // Removing the extra keeps a later onCreate that reads this same intent from setting
            // the expired hash again.
            getIntent().removeExtra("hash_extra");
        }
        expiredText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        AnalyticsHelper.sendLiveLocationData("error fetching location");
        // Polling continues after an error, so a lasting failure shows this toast on every poll.
        ToastWrapper.showToast(R.string.error_live);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setIndoorLevelPickerEnabled(true);
        uiSettings.setMapToolbarEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager
                .PERMISSION_GRANTED) {
            // Without either permission the my-location layer stays off until
            // onRequestPermissionsResult turns it on.
            return;
        }
        googleMap.setMyLocationEnabled(true);
    }

    private void getAddress(double lat, double lng) {
        // Cancelling the previous lookup keeps a slow answer for an older position from
        // overwriting the newer one.
        disposable.dispose();
        disposable = GeoCoderHelper.getInstance().getAddressObservable(lat, lng)
                .subscribe(addressObject -> {
                    if (addressObject != null && !TextUtils.isEmpty(addressObject.address)) {
                        AnalyticsHelper.sendLiveLocationData("address retrieved");
                        addressText.setVisibility(View.VISIBLE);
                        addressTitle.setVisibility(View.VISIBLE);
                        addressText.setText(addressObject.address);
                    }
                }, e -> {

                });
    }
}
