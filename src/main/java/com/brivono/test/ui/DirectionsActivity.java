/*
 * Shows a route between two positions on a map, fetches directions for the chosen travel mode and
 * draws the first route's encoded polyline. State comes from intent extras or saved state through
 * initDataFromBundle. onResume requests directions while no path is held, and onSuccess stores the
 * encoded path and draws it through displayPath. The map arrives asynchronously, so both initMap
 * and the restore branch of onCreate try to draw, and displayPath skips drawing while googleMap is
 * null. Location events from the event bus update currentLocation and can move the camera, and the
 * action button hands the end point to an external navigation app.
 */
package com.brivono.test.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.example.sharedlogic.models.directions.DirectionsObject;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.maps.model.SquareCap;
import com.google.maps.android.PolyUtil;
import com.brivono.test.R;
import com.brivono.test.location.LocationUpdates;
import com.brivono.test.networking.GoogleAPIServiceCallsHelper;
import com.brivono.test.networking.ResponseListener;
import com.brivono.test.networking.VolleyHelper;
import com.brivono.test.newui.DirectionsMenu;
import com.brivono.test.utils.AnalyticsWrapper;
import com.brivono.test.utils.BillingWrapper;
import com.brivono.test.utils.MapConstants;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the listener for both the directions request and the DirectionsMenu mode picker, so mode
 * changes and responses both come back to this activity.
 */
public class DirectionsActivity extends AppCompatActivity implements ResponseListener<DirectionsObject>, DirectionsMenu.IDirectionsMenu {

    /**
     * Bundle keys shared by createIntent, onSaveInstanceState and initDataFromBundle; NAV_TYPE and
     * PATH are written only to saved state, never by createIntent.
     */
    private static final String START_POSITION = "start_pos";
    private static final String END_POSITION = "end_pos";
    private static final String NAV_TYPE = "navigation_type";
    private static final String PATH = "path";

    private LatLng                  startPosition;
    private LatLng                  endPosition;
    /**
     * Encoded polyline of the first route from the last successful response; it stays null until
     * one arrives, and onResume refetches while it is null.
     */
    private String                  path;
    /**
     * Null until the getMapAsync callback hands the map to initMap; displayPath and
     * moveToMyLocation check it before use.
     */
    private GoogleMap               googleMap;
    /**
     * Replaced in initPatterns, which also builds the gap and pattern that use it.
     */
    private Dot                     dot                 = new Dot();
    private Gap                     gap;
    private List<PatternItem>       pattern;
    private ImageView               autoFollow;
    private FloatingActionButton    navigationFab;
    private ProgressBar             progressBar;
    private Toolbar                 toolbar;
    private DirectionsMenu          directionsMenu;
    /**
     * WALKING is the default. It is drawn dotted and maps to "&mode=w" in startNavigation; DRIVING
     * maps to "d" and CYCLE to "b".
     */
    private int                     navigationType      = MapConstants.WALKING;
    /**
     * When true, each location event animates the camera to the new position; it is saved and
     * restored under "my_location_extra".
     */
    private boolean                 isAutoFollow        = false;
    /**
     * Last known position, either restored from saved state or set by onLocationChanged; initMap
     * centres on it in preference to startPosition.
     */
    private LatLng                  currentLocation;
    private LinearLayout            banner;

    /**
     * Pixel sizes read from dimension resources in initPatterns; gapWidth sets the spacing of the
     * dotted walking line and polylineWidth the stroke of every route.
     */
    int                             gapWidth;
    int                             polylineWidth;
    private AdView                  mAdView;

    /**
     * Keeps the follow button's image in step with isAutoFollow; it runs after a toggle and after
     * restoring state so a restored "on" value is shown.
     */
    private void changeFollowIcon() {
        if (isAutoFollow) {
            autoFollow.setImageResource(R.drawable.ic_action_navigate_on);
        } else {
            autoFollow.setImageResource(R.drawable.ic_action_navigate_off);
        }
    }

    public static Intent createIntent(Context context, LatLng start, LatLng end) {
        Intent i = new Intent(context, DirectionsActivity.class);
        i.putExtra(START_POSITION, start);
        i.putExtra(END_POSITION, end);
        return i;
    }

    /**
     * Decodes the stored encoded path with PolyUtil into points and builds a green line with round
     * joints, a round start cap and a square end cap. The map is cleared before drawing, so a
     * redraw after a mode change replaces the old line and marker, and only the end position gets
     * a marker. Callers must make sure path is non-null. If the map is not ready nothing is drawn,
     * and initMap draws the path later.
     */
    private void displayPath() {

        final List<LatLng> decodedPath = PolyUtil.decode(path);

        final PolylineOptions polylineOpt = new PolylineOptions();
        polylineOpt.width(polylineWidth);
        polylineOpt.color(ContextCompat.getColor(getBaseContext(), R.color.green));

        // walking routes are drawn dotted
        if (navigationType == MapConstants.WALKING) {
            // The pattern repeats a dot and then a gap of gapWidth pixels.
            polylineOpt.pattern(pattern);
        }

        polylineOpt.jointType(JointType.ROUND);

        for (LatLng latlng : decodedPath) {
            polylineOpt.add(latlng);
        }
        polylineOpt.startCap(new RoundCap());

        polylineOpt.endCap(new SquareCap());

        if (googleMap != null) {
            googleMap.clear();

            googleMap.addPolyline(polylineOpt);
            googleMap.addMarker(new MarkerOptions().position(endPosition).icon(BitmapDescriptorFactory.defaultMarker()));
        }

    }

    /**
     * The progress bar shown here is hidden again by onSuccess or onError, since this activity is
     * passed as the response listener.
     */
    private void getDirections() {
        showProgress();
        GoogleAPIServiceCallsHelper.getDirections(navigationType, startPosition, endPosition, this);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Pro users get no ad, because banner is set to null. Otherwise an ad view is created only in
     * portrait orientation, and its listener hides the banner if loading fails and shows it when
     * the ad loads.
     */
    private void initBanner() {

        banner = (LinearLayout) findViewById(R.id.banner);
        if(BillingWrapper.isProVersion()) {
            // A null banner skips the ad block, so mAdView stays null and the null checks in
            // onPause, onResume and onDestroy skip it.
            banner = null;
        }
        if (null != banner) {
            // In landscape no AdView is created and mAdView stays null.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(final int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        banner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        banner.setVisibility(View.VISIBLE);
                    }
                });
                ((LinearLayout) findViewById(R.id.banner)).addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

            }
        }
    }

    /**
     * The bundle is either the saved state or the intent extras. An intent from createIntent
     * carries only the two positions, so the type falls back to WALKING, auto-follow to false and
     * path to null, and onResume then fetches directions.
     */
    private void initDataFromBundle(final Bundle bundle) {
        // Missing keys give null positions and the defaults below; onSaveInstanceState writes
        // every key read here, though current_location is written only when it is known.
        startPosition = bundle.getParcelable(START_POSITION);
        endPosition = bundle.getParcelable(END_POSITION);
        navigationType = bundle.getInt(NAV_TYPE, MapConstants.WALKING);
        isAutoFollow = bundle.getBoolean("my_location_extra", false);

        // onSaveInstanceState always writes PATH, even when it is null, so a restore can bring
        // back a null path and onResume will fetch again.
        if (bundle.containsKey(PATH)) {
            path = bundle.getString(PATH);
        }

        if (bundle.containsKey("current_location")) {
            currentLocation = bundle.getParcelable("current_location");
        }
    }

    /**
     * Runs from the getMapAsync callback. It enables zoom controls, all gestures and the
     * my-location button, and turns on the my-location layer only if fine or coarse location
     * permission is granted. It moves the camera to zoom 17 on the current location, or on the
     * start position if none is known, and draws the path if one was already fetched or restored.
     */
    private void initMap(final GoogleMap map) {

        googleMap = map;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation != null ? currentLocation : startPosition, 17));


        if (path != null) {
            displayPath();
        }
    }

    /**
     * Runs in onCreate before any drawing, because displayPath reads polylineWidth and pattern.
     */
    private void initPatterns() {
        gapWidth = getResources().getDimensionPixelSize(R.dimen.gap_width);
        polylineWidth = getResources().getDimensionPixelSize(R.dimen.polyline_width);
        dot = new Dot();
        gap = new Gap(gapWidth);
        pattern = Arrays.asList(dot, gap);
    }

    /**
     * Does nothing unless both a location and the map are available; turning follow on before the
     * first location fix leaves the camera in place until the next location event. The 500 ms
     * animation callbacks are empty.
     */
    private void moveToMyLocation() {
        if (null != currentLocation && null != googleMap) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLocation, 17);
            googleMap.animateCamera(cameraUpdate, 500, new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    /**
     * Location updates are started only when either location permission is granted, and onPause
     * clears them again.
     */
    private void registerForLocationCallbacks() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationUpdates.startLocationCallbacks();
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * For an end point of 52.5,13.4 and type DRIVING the URI is
     * "google.navigation:q=52.5,13.4&mode=d". Any other type adds no mode. If no installed activity
     * handles the URI, the tap does nothing.
     */
    private void startNavigation() {
        String url = "google.navigation:q=" + endPosition.latitude + "," + endPosition.longitude;

        switch (navigationType) {
            case MapConstants.WALKING:
                url += "&mode=w";
                break;
            case MapConstants.DRIVING:
                url += "&mode=d";
                break;
            case MapConstants.CYCLE:
                url += "&mode=b";
                break;
            default:
                break;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // An empty list from queryIntentActivities means no installed activity can handle the URI,
        // so nothing is started.
        boolean isIntentSafe = getApplication().getPackageManager().queryIntentActivities(intent, 0).size() > 0;

        if (isIntentSafe) {
            startActivity(intent);
        }
    }

    /**
     * The camera jumps to the current location only when follow is turned on; turning it off just
     * stops onLocationChanged from moving the camera.
     */
    private void toggleAutoFollow() {
        isAutoFollow = !isAutoFollow;
        changeFollowIcon();
        if (isAutoFollow) {
            moveToMyLocation();
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initPatterns();

        setContentView(R.layout.directions_activity);

        autoFollow = (ImageView) findViewById(R.id.auto_follow);
        autoFollow.setOnClickListener((view) -> toggleAutoFollow());

        navigationFab = (FloatingActionButton) findViewById(R.id.navigation_fab);
        navigationFab.setOnClickListener((view) -> startNavigation());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later through this callback, so initMap is the point where a path
        // restored or fetched before that moment finally gets drawn.
        mapFragment.getMapAsync(googleMap -> {
            if (googleMap != null) {
                initMap(googleMap);
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        directionsMenu = (DirectionsMenu) findViewById(R.id.directions_menu);

        // Recreated activities take their state from the saved bundle and redraw at once if the
        // map is already set; fresh launches read the extras written by createIntent.
        if (savedInstanceState != null) {
            initDataFromBundle(savedInstanceState);

            if (path != null) {
                displayPath();
            }

            changeFollowIcon();
        } else {
            // The launching intent must carry extras, which createIntent always adds.
            initDataFromBundle(getIntent().getExtras());
        }

        initBanner();
        AnalyticsWrapper.getAnalyticsWrapper().sendView("directions");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mAdView) {
            mAdView.destroy();
        }
    }

    /**
     * Only the progress bar is reset; path stays null, so the next onResume tries again.
     */
    @Override
    public void onError(VolleyError error) {
        hideProgress();
    }

    /**
     * Undoes each registration made in onResume (the menu listener, the event bus subscription and
     * the location updates) and pauses any ad.
     */
    @Override
    protected void onPause() {

        super.onPause();
        directionsMenu.unregister();
        hideProgress();
        EventBus.getDefault().unregister(this);
        LocationUpdates.clearUpdates();
        if (null != mAdView) {
            mAdView.pause();
        }
    }

    @Subscribe
    public void onLocationChanged(Location location) {
        if (null != location) {
            currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            if (null != googleMap && isAutoFollow) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(),
                        location.getLongitude())));
            }
        }

    }

    @Override
    public void onNavigationTypeSelected(final int navigationType) {
        this.navigationType = navigationType;
        VolleyHelper.cancelGoogleRequests();
        getDirections();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();
        directionsMenu.registerListener(this);

        if (path == null) {
            getDirections();
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (null != mAdView) {
            mAdView.resume();
        }
        registerForLocationCallbacks();
    }

    /**
     * The saved values let initDataFromBundle rebuild the positions, path, mode and follow state
     * after recreation.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(START_POSITION, startPosition);
        outState.putParcelable(END_POSITION, endPosition);
        outState.putString(PATH, path);
        outState.putInt(NAV_TYPE, navigationType);
        outState.putBoolean("my_location_extra", isAutoFollow);
        if (null != currentLocation) {
            outState.putParcelable("current_location", currentLocation);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccess(final DirectionsObject response) {
        hideProgress();

        if (response != null) {
            if (response.routes != null && response.routes.size() > 0) {
                path = response.routes.get(0).overview_polyline.points;
                displayPath();
            }
        }
    }
}
