/*
 * Shows a watch map whose markers come from a place list pushed by the paired phone, and centers
 * the camera once on the user's first location fix. onCreate builds the layout, requests the map
 * asynchronously and builds one GoogleApiClient for both the Wearable and location APIs. onResume
 * connects the client and onPause disconnects it; onConnected registers the data listener and,
 * until a fix arrives, starts fused location updates. onDataChanged replaces the shared
 * PlacesManager data and redraws markers, and onMapReady draws from the same data. mMap stays null
 * until onMapReady, so the paths that may run earlier check it first.
 */
package com.brivono.test;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.collection.ArrayMap;
import android.support.wearable.view.DismissOverlayView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.util.AnalyticsWrapper;
import com.example.sharedlogic.util.PlacesManager;
import com.example.sharedlogic.util.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class MapsActivity extends Activity implements
        OnMapReadyCallback, GoogleMap.OnMapLongClickListener,
        DataApi.DataListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private AnalyticsWrapper analyticsWrapper;

    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    private DismissOverlayView mDismissOverlay;
    /**
     * Rebuilt on every call to registerForLocationCallbacks.
     */
    LocationRequest mLocationRequest;
    Tracker tracker;
    MyInfoWindowAdapter windowInfoAdapter;
    ImageView changeMap;
    /**
     * Set by the first location fix; while it is non-null, onConnected no longer starts location
     * updates, so later resumes do not re-center the map.
     */
    LocationObject mCurrentLocation;
    /**
     * Request code passed with the fine-location permission request.
     */
    final int LOCATION_PERMISSION = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AnalyticsWrapper.init must run before getAnalyticsWrapper, which returns the instance
        // built from this tracker.
        tracker = GoogleAnalytics.getInstance(getApplicationContext())
                .newTracker("UA-XXXXXXXX-X");

        AnalyticsWrapper.init(tracker, getApplicationContext());

        analyticsWrapper = AnalyticsWrapper.getAnalyticsWrapper();

        analyticsWrapper.sendView("Maps Wear");
        // Keeps the display awake while the map is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_maps);
        final FrameLayout topFrameLayout = (FrameLayout)findViewById(R.id.root_container);
        final RelativeLayout mapFrameLayout = (RelativeLayout) findViewById(R.id.map_container);
        changeMap = (ImageView)findViewById(R.id.changemaptype);
        // Sets the map container's margins to the system window insets so the map stays inside the
        // visible part of the screen; the insets are returned so other views still receive them.
        topFrameLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Lets the root frame apply its own default inset handling before the margins are
                // copied from the result.
                insets = topFrameLayout.onApplyWindowInsets(insets);
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) mapFrameLayout.getLayoutParams();

                params.setMargins(
                        insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom());
                mapFrameLayout.setLayoutParams(params);

                return insets;
            }
        });

        // The dismiss overlay is shown from a long press (see onMapLongClick), since ordinary map
        // gestures pan and zoom the map; the intro text appears only when the overlay decides it
        // is needed.
        mDismissOverlay = (DismissOverlayView) findViewById(R.id.dismiss_overlay);
        mDismissOverlay.setIntroText(R.string.intro_text);
        mDismissOverlay.showIntroIfNecessary();

        // Obtain the MapFragment and set the async listener to be notified when the map is ready.
        MapFragment mapFragment =
                (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later, and mMap is null until then.
        mapFragment.getMapAsync(this);

        // Both APIs share this client; its connect and disconnect follow onResume and onPause, and
        // its callbacks go to onConnected, onConnectionSuspended and onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Connecting is asynchronous; listener registration waits for onConnected.
        mGoogleApiClient.connect();

        // The my-location layer needs fine-location permission and a ready map; if the map is not
        // ready yet, this step is skipped.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && mMap != null) {
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Registration needs a connected client; it is undone in onPause before disconnecting.
        Wearable.DataApi.addListener(mGoogleApiClient, this);

        // Only asks for location until the first fix has been stored.
        if (mCurrentLocation == null) {
            enableLocationUpdates();
        }
    }

    /**
     * Without fine-location permission, asks for it with request code LOCATION_PERMISSION and
     * registers nothing now; with permission and a connected client, registers for updates.
     */
    private void enableLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);

        } else if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            registerForLocationCallbacks();
        }
    }

    /**
     * Interval 20000 ms, fastest 400 ms and at least 8 meters of movement between updates; fixes
     * go to onLocationChanged.
     */
    private void registerForLocationCallbacks() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(20000);
        mLocationRequest.setFastestInterval(400);
        mLocationRequest.setSmallestDisplacement(8);

        // Either fine or coarse permission is enough to request updates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed while the client is still attached, then the client is
        // disconnected.
        Wearable.DataApi.removeListener(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && mMap != null) {
            // Turns the my-location layer off while the activity is paused; onResume turns it back
            // on.
            mMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        for (DataEvent event : dataEventBuffer) {
            // Only changed items under the path "/data" are handled; deletions and other paths are
            // ignored.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                if (item.getUri().getPath().compareTo("/data") == 0) {
                    DataMapItem dataItem = DataMapItem.fromDataItem(item);
                    DataMap dataMap = dataItem.getDataMap();
                    // The "locations" entry holds a JSON string; its parsed list replaces all data
                    // held by PlacesManager.
                    String fromPhone = dataMap.getString("locations");

                    PlacesManager.getInstance().replaceData(Utils.getListOfLocationsFromJSONString(fromPhone));
                    // If the map is not ready yet, onMapReady draws these places later from
                    // PlacesManager.
                    if (mMap != null) {
                        initMarkers();
                    }
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        UiSettings settings = mMap.getUiSettings();
        settings.setIndoorLevelPickerEnabled(true);
        settings.setAllGesturesEnabled(true);
        mMap.setOnMapLongClickListener(this);
        // Draws whatever PlacesManager holds now, which may be nothing if no data item has arrived
        // yet.
        initMarkers();

        changeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves one step in the cycle normal, terrain, satellite, hybrid, then
                // back to normal; any other map type is left unchanged.
                switch (mMap.getMapType()) {
                    case GoogleMap.MAP_TYPE_NORMAL:
                        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        break;
                    case GoogleMap.MAP_TYPE_SATELLITE:
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                    case GoogleMap.MAP_TYPE_TERRAIN:
                        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                    case GoogleMap.MAP_TYPE_HYBRID:
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                }
            }
        });
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Long press is the way to reach the dismiss overlay on this screen.
        mDismissOverlay.show();
    }

    /**
     * Clears the map and draws one marker per place, then installs a new info-window adapter whose
     * map holds only the markers just created; mMap must be non-null.
     */
    private void initMarkers() {
        List<LocationObject> places = PlacesManager.getInstance().getPlaces();
        ArrayMap<Marker, LocationObject> markersData = new ArrayMap<>();
        mMap.clear();
        for (LocationObject p : places) {
            Marker marker = mMap.addMarker(new MarkerOptions().position(p.location)
                    .icon(p.getMapIcon()));
            markersData.put(marker, p);
        }
        // Passes true for isWatch; the adapter keeps this markersData map and looks markers up in
        // it.
        windowInfoAdapter = MyInfoWindowAdapter.newInstance(markersData, this, true);
        mMap.setInfoWindowAdapter(windowInfoAdapter);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored, so updates stay on until a real one arrives.
        if (location != null) {
            // Storing the fix stops onConnected from registering for updates again.
            mCurrentLocation = new LocationObject(new LatLng(location.getLatitude(), location.getLongitude()));
            moveMapToPlace(new LatLng(location.getLatitude(), location.getLongitude()));
            // Location use is one-shot: the first fix centers the map and ends updates.
            stopLocationUpdates();
        }
    }

    /**
     * Animates to zoom level 14; does nothing if the map is not ready or latLng is null.
     */
    public void moveMapToPlace(final LatLng latLng) {
        if (mMap != null && latLng != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        }
    }

    private void stopLocationUpdates() {
        // Updates are removed only with fine-location permission and a connected client.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }
    }
}
