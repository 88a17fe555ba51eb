/*
 * Drives a Google Map for a host screen. It waits for the map from a SupportMapFragment, then sets
 * UI flags, style, click handlers, markers and the first camera position. Afterwards it serves
 * camera moves, marker edits, the tracked route and live-location polling. The host is held only
 * through a weak reference, and most methods first check that the host and the map are still
 * present. Marker work goes through a MarkersContract whose cluster manager is set up lazily, and
 * the wasMapPositionSet flag lets the first camera placement win over later restore attempts.
 */
package com.brivono.test.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.brivono.test.R;
import com.brivono.test.clusters.ClusterMarkerController;
import com.brivono.test.clusters.MapCallbacks;
import com.brivono.test.clusters.MarkersContract;
import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.util.LocalDataHelper;
import com.example.sharedlogic.util.SettingsWrapper;
import com.brivono.test.utils.AnalyticsHelper;
import com.brivono.test.utils.AnalyticsWrapper;
import com.brivono.test.utils.LocationParseutils;
import com.brivono.test.utils.MapConstants;
import com.brivono.test.location.tracks.LocationTracksManager;
import com.brivono.test.utils.Utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.lang.ref.WeakReference;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowKt;
import unnamed.ErrorResult;
import unnamed.HashHolder;
import unnamed.LocationPoller;

/**
 * Implements MapCallbacks so the marker controller can move the camera, read the map and context,
 * and open or close the host's marker menu through this object.
 */
public class MapHandler implements MapCallbacks {

    private GoogleMap googleMap;
    /**
     * Starts as an empty reference, so lookups before registration return null instead of
     * throwing.
     */
    private WeakReference<MapListener> listenerWeakReference = new WeakReference<>(null);
    /**
     * Set once the camera has been placed. While true, moveMapToLocation(LatLng, float) and the
     * first-fix branch of setCurrentLocation no longer reposition the map.
     */
    private boolean wasMapPositionSet;
    /**
     * Route line currently on the map. drawPolyline replaces it and resetRoute removes it.
     */
    private Polyline polyline;
    /**
     * Starts as an empty Disposable, so refreshRoute and unregisterCallbacks can dispose it
     * without a null check before any route subscription exists.
     */
    private Disposable routeRefresh = Disposables.empty();
    /**
     * Latest user position, from setCurrentLocation or the host's last known location. It is null
     * until one arrives.
     */
    private LatLng currentUserLocationLatLng;
    /**
     * When true, each new fix in setCurrentLocation animates the camera to follow the user.
     * Explicit moves to a place or point clear it.
     */
    private boolean isAutoFollow;
    /**
     * Pixel width read from R.dimen.polyline_width in registerCallbacks and handed to
     * PolylinesObservable when that is created.
     */
    private float polylineWidth;
    /**
     * Created lazily by refreshRoute and dropped by unregisterCallbacks. Between refreshes it
     * keeps the points already added.
     */
    private PolylinesObservable polylinesObservable;
    /**
     * Replaced with a fresh controller on each initMap call.
     */
    private MarkersContract markersManager = new ClusterMarkerController();
    /**
     * Coroutine jobs on a MainScope. Each is null while not running.
     */
    private Job trackUpdates;
    private Job liveLocationPolling;

    /**
     * Registers the listener at once. That reads the listener's context resources, so the listener
     * must be non-null and return a context.
     */
    public MapHandler(MapListener iMapHandler) {
        registerCallbacks(iMapHandler);
    }

    public Marker getMarkerForLocation(LatLng location) {
        return markersManager.getMarkerForPosition(location);
    }

    public boolean isAutoFollow() {
        return isAutoFollow;
    }

    public void setAutoFollow(boolean autoFollow) {
        this.isAutoFollow = autoFollow;
    }

    /**
     * Uses the lazy pattern shared by the marker calls. If the cluster manager is not set up yet,
     * it is initialized now. The call is skipped when that is impossible because the map or
     * listener is missing.
     */
    public void hideAddressMarker(boolean isMoveCamera) {

        if (markersManager.isClusterManagerInitialized()) {
            markersManager.hideAddressMarkerIfShown(isMoveCamera);
        } else {
            if (initClusterMarkerManager()) {
                markersManager.hideAddressMarkerIfShown(isMoveCamera);
            }
        }
    }

    /**
     * True when the camera target lies within 0.5 metres of the user's last position, measured on
     * the earth's surface by SphericalUtil. It is false before the map or a location exists.
     */
    public boolean isMyLocationInCenter() {
        return googleMap != null && currentUserLocationLatLng != null &&
                SphericalUtil.computeDistanceBetween(googleMap.getCameraPosition().target,
                        currentUserLocationLatLng) < 0.5;
    }

    /**
     * Disposes any pending route subscription so only the newest result is drawn, then runs the
     * observable again. The track is read on a computation thread and drawPolyline receives the
     * result on the main thread. Errors are dropped, so a failed run leaves the last drawn line in
     * place.
     */
    public void refreshRoute() {
        if (!routeRefresh.isDisposed()) {
            routeRefresh.dispose();
        }
        if (polylinesObservable == null) {
            polylinesObservable = new PolylinesObservable(polylineWidth);
        }
        routeRefresh = polylinesObservable.create()
                .subscribe(this::drawPolyline, throwable -> {
                });
    }

    /**
     * A zoom of -1 makes animateMapCamera zoom to at least 17 while keeping any closer zoom.
     * Nothing happens if no location is known yet.
     */
    public void moveToMyLocation() {
        animateMapCamera(currentUserLocationLatLng, -1);
    }

    /**
     * Saves the camera target, zoom and auto-follow under the keys that restoreMapLastLocation
     * reads back. Nothing is saved before the map exists.
     */
    public void onSaveState(Bundle outState) {
        if (googleMap != null) {
            outState.putParcelable("latlng", googleMap.getCameraPosition().target);
            outState.putFloat("zoom", googleMap.getCameraPosition().zoom);
            outState.putBoolean("my_location_extra", isAutoFollow);
            markersManager.saveState(outState);
        }
    }

    /**
     * Stores the fix. On the first fix after the map exists, the camera jumps without animation to
     * zoom 17, or keeps the current zoom if it is closer: at zoom 12 it moves to 17, at zoom 19 it
     * stays at 19. Later fixes animate only when auto-follow is on. The return value tells the
     * caller whether the map was ready for the camera step.
     */
    public boolean setCurrentLocation(Location location) {
        currentUserLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        boolean isMapReady = googleMap != null;
        if (isMapReady) {
            if (!wasMapPositionSet) {
                CameraUpdate cameraUpdate;
                if (googleMap.getCameraPosition().zoom < 17f) {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()), 17);
                } else {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()),
                            googleMap.getCameraPosition().zoom);
                }
                googleMap.moveCamera(cameraUpdate);
                wasMapPositionSet = true;
            } else if (isAutoFollow) {
                animateMapCamera(currentUserLocationLatLng, googleMap.getCameraPosition().zoom);
            }
        }
        // The marker controller receives the position whether or not the camera moved, as long as
        // its cluster manager can be set up.
        if (markersManager.isClusterManagerInitialized()) {
            markersManager.setCurrentUserLocationLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            if (initClusterMarkerManager()) {
                markersManager.setCurrentUserLocationLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
        return isMapReady;
    }

    /**
     * Called from onMapInitialized with a saved bundle. moveMapToLocation ignores the saved camera
     * if a position was already set. Any exception while reading the bundle is swallowed, which
     * skips the remaining steps of this block but lets initialization continue.
     */
    private void restoreMapLastLocation(Bundle b) {
        if (b != null) {
            try {
                if (b.containsKey("latlng")) {
                    LatLng latLng = b.getParcelable("latlng");
                    float zoom = b.getFloat("zoom");
                    moveMapToLocation(latLng, zoom);
                }
                markersManager.restoreState(b);
                if (b.containsKey("my_location_extra")) {
                    isAutoFollow = b.getBoolean("my_location_extra");
                }
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Flips the stored flag, then rereads it so analytics and the style use the saved value, and
     * restyles the map.
     */
    public void switchNightMode() {
        LocalDataHelper.setNightmodeEnabled(!LocalDataHelper.isNightModeEnabled());
        boolean nightModeEnabled = LocalDataHelper.isNightModeEnabled();
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("night_mode", "is_enabled", String.valueOf(nightModeEnabled));
        AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("night_mode_enabled", String.valueOf(nightModeEnabled));
        setMapStyle(nightModeEnabled);
    }

    /**
     * Night mode forces the normal map type with the NIGHT style. Otherwise the stored type and
     * style are applied.
     */
    private void setMapStyle(boolean nightModeEnabled) {
        if (googleMap != null) {
            if (nightModeEnabled) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                changeMapStyle(MapConstants.NIGHT, googleMap);
            } else {
                googleMap.setMapType(LocalDataHelper.getMapType());
                changeMapStyle(SettingsWrapper.getMapStyle(), googleMap);
            }
        }
    }

    /**
     * Does nothing until the map exists, and unlike the other marker calls it does not try to set
     * up the cluster manager first.
     */
    public void displayMarkerForObject(LocationObject locationObject) {
        if (googleMap == null) {
            return;
        }
        markersManager.displayInfoWindowForLocation(locationObject);
    }

    public void cluster() {
        markersManager.cluster();
    }

    public void initMap(SupportMapFragment supportMapFragment, Bundle savedInstanceState) {
        initMap(supportMapFragment, savedInstanceState, null);
    }

    /**
     * Creates a new marker controller before asking for the map, so each map gets its own
     * controller. The callback is held weakly: if nothing else references it, it may be collected
     * before the map is ready and is then not run.
     */
    public void initMap(SupportMapFragment supportMapFragment, Bundle savedInstanceState, MapInitializationCallback callback) {
        markersManager = new ClusterMarkerController();
        final WeakReference callbackWeakReference = new WeakReference(callback);
        supportMapFragment.getMapAsync(map -> MapHandler.this.onMapInitialized(map, savedInstanceState, callbackWeakReference));
    }

    /**
     * Only swaps the weak reference. Unlike registerCallbacks, it does not read the listener's map
     * or reapply the UI and click setup.
     */
    public void registerListener(MapListener listener) {
        this.listenerWeakReference = new WeakReference<>(listener);
    }

    /**
     * Turns on the my-location layer only when the map exists and either fine or coarse location
     * permission is granted. Without that check, setMyLocationEnabled throws a SecurityException.
     */
    public void enableMapLocation() {
        MapListener iMapHandler = listenerWeakReference.get();
        if (iMapHandler == null) {
            return;
        }
        if (googleMap != null && (ContextCompat.checkSelfPermission(iMapHandler.getContextNew(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(iMapHandler.getContextNew(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    public boolean isWasMapInitialized() {
        return googleMap != null;
    }

    /**
     * Runs when getMapAsync delivers the map. The map is stored even when the host is gone, but
     * then nothing else is set up. Order matters: the cluster manager is set up before the host
     * hears of the map and before markers load, and the route is cleared before markers and route
     * are redrawn. The camera is placed last, from the saved bundle if there is one, else at the
     * last known location at zoom 17. With neither, the host starts location updates and the first
     * fix places the camera through setCurrentLocation.
     */
    private void onMapInitialized(GoogleMap map, Bundle savedInstanceState, WeakReference callbackWeakReference) {
        MapListener iMapHandler = listenerWeakReference.get();
        googleMap = map;
        if (googleMap == null || iMapHandler == null) {
            return;
        }

        markersManager.initClusterManager(googleMap, iMapHandler.getContextNew());
        iMapHandler.onMapInitializedNew(googleMap);
        if (ContextCompat.checkSelfPermission(iMapHandler.getContextNew(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(iMapHandler.getContextNew(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

        // Points the controller's callbacks back here so it can move the camera and show menus.
        markersManager.registerCallbacks(MapHandler.this);
        resetRoute();

        refreshMapUiWithMarkers();
        setMapStyle(LocalDataHelper.isNightModeEnabled());

        // May be null, and the check below keeps the controller from receiving a missing position.
        currentUserLocationLatLng = iMapHandler.getLastKnownLocation();

        if (currentUserLocationLatLng != null) {
            markersManager.setCurrentUserLocationLatLng(currentUserLocationLatLng);
        }

        if (savedInstanceState != null) {
            restoreMapLastLocation(savedInstanceState);
        } else if (currentUserLocationLatLng != null) {
            moveMapToLocation(currentUserLocationLatLng, 17);
        } else {
            iMapHandler.initLocationCallbacks();
        }

        // The callback runs only after all the setup above, so it sees a configured map.
        if (callbackWeakReference.get() != null) {
            MapHandler.MapInitializationCallback callback = (MapInitializationCallback) callbackWeakReference.get();
            callback.execute();
        }
    }

    public void refreshMarkers() {
        refreshMarkers(true);
    }

    public void refreshMarker(LocationObject locationObject) {
        if (markersManager.isClusterManagerInitialized()) {
            markersManager.refreshMarker(locationObject);
        } else {
            if (initClusterMarkerManager()) {
                markersManager.refreshMarker(locationObject);
            }
        }
    }

    /**
     * Re-registers this handler on the controller when it is already initialized, then reloads the
     * markers.
     */
    public void refreshMarkers(boolean forceUpdate) {
        if (markersManager.isClusterManagerInitialized()) {
            markersManager.registerCallbacks(MapHandler.this);
            markersManager.refreshMarkers(forceUpdate);
        } else {
            if (initClusterMarkerManager()) {
                markersManager.refreshMarkers(forceUpdate);
            }
        }

        MapListener iMapHandler = listenerWeakReference.get();

        // The route is cleared even when it will not be redrawn, so a stopped track leaves no
        // line. It is redrawn only when the route setting is on, tracking is running and the host
        // still has a context.
        resetRoute();
        if (SettingsWrapper.isShowRouteMainScreen() && iMapHandler != null && iMapHandler.getContextNew() != null
                && Utils.isRouteTrackingRunning()) {
            refreshRoute();
        }
    }

    /**
     * Applies the UI flags, loads and clusters markers, redraws a running route and installs click
     * listeners. All of it is skipped until both the map and the host are present.
     */
    private void refreshMapUiWithMarkers() {
        MapListener iMapHandler = listenerWeakReference.get();
        if (iMapHandler != null && googleMap != null) {
            setMapUi(googleMap);
            /*RESET All markers*/
            // Clustered as soon as they are loaded: the camera may already have settled (a restored
            // position), and the cluster manager reclusters on a camera stop only when the zoom
            // has changed.
            if (markersManager.isClusterManagerInitialized()) {
                markersManager.refreshMarkers(true);
            } else {
                if (initClusterMarkerManager()) {
                    markersManager.refreshMarkers(true);
                }
            }
            if (SettingsWrapper.isShowRouteMainScreen() && Utils.isRouteTrackingRunning()) {
                refreshRoute();
            }
            setMapClicks();
        }
    }

    public void addLocation(LocationObject object) {
        if (markersManager.isClusterManagerInitialized()) {
            markersManager.addLocationObject(object);
        } else {
            if (initClusterMarkerManager()) {
                markersManager.addLocationObject(object);
            }
        }
    }

    public void removeLocation(LocationObject object) {
        if (markersManager.isClusterManagerInitialized()) {
            markersManager.removeLocationObject(object);
        } else {
            if (initClusterMarkerManager()) {
                markersManager.removeLocationObject(object);
            }
        }
    }

    /**
     * Returns false without touching the controller when the host has been released or the map is
     * not ready yet. Callers then skip their marker call.
     */
    private boolean initClusterMarkerManager() {
        MapListener iMapHandler = listenerWeakReference.get();
        if (iMapHandler != null && googleMap != null) {
            markersManager.initClusterManager(googleMap, iMapHandler.getContextNew());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns off auto-follow and updates the host's icon. It then prefers the LocationObject stored
     * as the tag of an existing marker at that position, so the details shown match that marker.
     * The camera jumps without animation. If the marker calls throw, the exception is swallowed
     * and the analytics event is not sent.
     */
    public void displayPlace(LocationObject object) {
        MapListener iMapHandler = listenerWeakReference.get();
        if (iMapHandler == null || googleMap == null) {
            return;
        }
        isAutoFollow = false;
        iMapHandler.refreshMyLocationIcon();
        Marker marker = markersManager.getMarkerForPosition(object.getLocation());
        if (marker != null && marker.getTag() != null)
            object = (LocationObject) marker.getTag();
        moveToLocation(object.getLocation());
        try {
            if (markersManager.isClusterManagerInitialized()) {
                markersManager.hideAddressMarkerIfShown(false);
                markersManager.displayAddressMarkerForLocationObject(object);
            } else {
                if (initClusterMarkerManager()) {
                    markersManager.displayAddressMarkerForLocationObject(object);
                }
            }
            AnalyticsHelper.showPlaceEvent("display_place");
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides any previous address marker first, so only one is shown. The camera follows only when
     * refreshCamera is true, using the zoom-at-least-17 rule.
     */
    public void displayAddressInfoWindow(LatLng latLng, boolean refreshCamera) {
            if (markersManager.isClusterManagerInitialized()) {
                markersManager.hideAddressMarkerIfShown(false);
                markersManager.displayAddressMarker(latLng);
            } else {
                if (initClusterMarkerManager()) {
                    markersManager.hideAddressMarkerIfShown(false);
                    markersManager.displayAddressMarker(latLng);
                }
            }
        if (refreshCamera) {
            animateMapCamera(latLng, -1);
        }
    }

    /**
     * With long-press enabled, a long press drops an address marker and a tap hides the host's
     * marker menu. Otherwise long presses do nothing and a tap drops the marker. Point-of-interest
     * taps open an address marker in both modes.
     */
    private void setMapClicks() {
        final MapListener iMapHandler = listenerWeakReference.get();
        if (googleMap != null && iMapHandler != null) {
            if (SettingsWrapper.isLongPressMap()) {
                googleMap.setOnMapLongClickListener(latLng -> markersManager.displayAddressMarker(LocationParseutils.parseLocation(latLng.latitude, latLng.longitude)));
                googleMap.setOnMapClickListener(latLng -> iMapHandler.hideMarkerMenu());
            } else {
                googleMap.setOnMapLongClickListener(latLng -> {
                });
                googleMap.setOnMapClickListener(latLng -> markersManager.displayAddressMarker(LocationParseutils.parseLocation(latLng.latitude, latLng.longitude)));
            }
            googleMap.setOnPoiClickListener(this::onPoiClick);
        }
    }

    /**
     * Explicit move: auto-follow is turned off so the next fix does not pull the camera back, then
     * the camera animates with a zoom of at least 17.
     */
    @Override
    public void moveMapToLocation(LatLng latLng) {
        MapListener iMapHandler = listenerWeakReference.get();
        if (iMapHandler == null || googleMap == null) {
            return;
        }
        isAutoFollow = false;
        iMapHandler.refreshMyLocationIcon();
        animateMapCamera(latLng, -1);
    }

    /**
     * Each step needs a map. While none is held, nothing changes.
     */
    private void setMapClicksAndUI() {
        setMapClicks();
        if(googleMap != null) {
            setMapUi(googleMap);
            setMapStyle(LocalDataHelper.isNightModeEnabled());
        }
    }

    /**
     * Wraps the tapped point of interest in a temporary LocationObject carrying its name and place
     * id, then shows it as the single address marker.
     */
    private void onPoiClick(PointOfInterest pointOfInterest) {
        AnalyticsHelper.showPlaceEvent("poi_click");
        LatLng latLng = LocationParseutils.parseLocation(pointOfInterest.latLng.latitude, pointOfInterest.latLng.longitude);
        LocationObject tmpLocation = new LocationObject(latLng, pointOfInterest.name, pointOfInterest.placeId);
        if (markersManager.isClusterManagerInitialized()) {
            markersManager.hideAddressMarkerIfShown(false);
            markersManager.displayAddressMarkerForLocationObject(tmpLocation);
        } else {
            if (initClusterMarkerManager()) {
                markersManager.hideAddressMarkerIfShown(false);
                markersManager.displayAddressMarkerForLocationObject(tmpLocation);
            }
        }
    }

    /**
     * Jumps without animation, raising the zoom to 17 if it is lower. It marks the position as
     * set, so a pending restore or a first fix will not move the camera again.
     */
    public void moveToLocation(LatLng latLng) {
        if (googleMap != null) {
            CameraUpdate cameraUpdate;
            if (googleMap.getCameraPosition().zoom < 17f) {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17f);
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, googleMap.getCameraPosition().zoom);
            }
            googleMap.moveCamera(cameraUpdate);
            wasMapPositionSet = true;
        }
    }

    /**
     * Places the camera only if no earlier move happened, so the first placement is kept. The
     * given zoom is used exactly, unlike in animateMapCamera.
     */
    @Override
    public void moveMapToLocation(LatLng latLng, float zoom) {
        if (googleMap == null || wasMapPositionSet) {
            return;
        }
        CameraUpdate cameraUpdate;
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        googleMap.moveCamera(cameraUpdate);
        wasMapPositionSet = true;
    }

    /**
     * The zoom never goes out. A negative zoom means at least 17, and any other value is a
     * minimum. With the current zoom at 15, a request of -1 gives 17; at 18, a request of 16 gives
     * 18. The animation lasts 700 ms and its callbacks do nothing. The position counts as set at
     * once, before the animation ends.
     */
    @Override
    public void animateMapCamera(LatLng latLng, float zoom) {
        if (googleMap == null || latLng == null) {
            return;
        }
        CameraUpdate cameraUpdate;
        float zoomToSet;
        if (zoom < 0) {
            if (googleMap.getCameraPosition().zoom < 17f) {
                zoomToSet = 17f;
            } else {
                zoomToSet = googleMap.getCameraPosition().zoom;
            }
        } else {
            if (googleMap.getCameraPosition().zoom < zoom) {
                zoomToSet = zoom;
            } else {
                zoomToSet = googleMap.getCameraPosition().zoom;
            }
        }
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomToSet);
        googleMap.animateCamera(cameraUpdate, 700, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
        wasMapPositionSet = true;
    }

    /**
     * Turns off the built-in my-location button and map toolbar. Traffic and zoom controls follow
     * the stored settings.
     */
    private void setMapUi(GoogleMap googleMap) {
        googleMap.setTrafficEnabled(SettingsWrapper.isTrafficEnabled());
        UiSettings settings = googleMap.getUiSettings();
        settings.setCompassEnabled(true);
        settings.setAllGesturesEnabled(true);
        settings.setIndoorLevelPickerEnabled(true);
        settings.setMyLocationButtonEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setZoomControlsEnabled(SettingsWrapper.isMapZoomEnabled());
    }

    /**
     * Styles: NORMAL (standard), RETRO, NIGHT, DARK, AUBERGINE. Any other value uses the
     * standard style. Load failures are reported to Crashlytics and the previous style stays.
     */
    private void changeMapStyle(int mapStyle, GoogleMap googleMap) {
        // The standard style is the starting value, so an unknown constant still maps to a valid
        // resource.
        int rawResource = R.raw.map_standard;
        switch (mapStyle) {
            case MapConstants.NORMAL:
                rawResource = R.raw.map_standard;
                break;
            case MapConstants.RETRO:
                rawResource = R.raw.map_retro;
                break;
            case MapConstants.NIGHT:
                rawResource = R.raw.map_night;
                break;
            case MapConstants.AUBERGINE:
                rawResource = R.raw.aubergine;
                break;
            case MapConstants.DARK:
                rawResource = R.raw.dark;
                break;
            default:
                break;
        }

        if (googleMap != null) {
            try {
                // Needs a live host for its context. If the host is gone, the resulting exception
                // is caught below and logged.
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(listenerWeakReference.get()
                        .getContextNew().getApplicationContext(), rawResource));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Saves the chosen type and clears night mode, so a later setMapStyle applies this type
     * instead of forcing normal.
     */
    private void changeMapType(int mapType, GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.setMapType(mapType);
            LocalDataHelper.setMapType(mapType);
            LocalDataHelper.setNightmodeEnabled(false);
        }
    }

    /**
     * Cycles normal, terrain, satellite, hybrid, then back to normal, sending an event for each
     * step. A type outside this cycle leaves the map unchanged and records an empty map_type
     * property. The host toolbar is refreshed afterwards.
     */
    public void changeMapType() {
        final MapListener iMapHandler = listenerWeakReference.get();
        if (googleMap != null) {
            String mapType = "";
            switch (googleMap.getMapType()) {
                case GoogleMap.MAP_TYPE_NORMAL:
                    changeMapType(GoogleMap.MAP_TYPE_TERRAIN, googleMap);
                    mapType = "MAP_TYPE_TERRAIN";
                    AnalyticsWrapper.getAnalyticsWrapper().sendEvent("ui", "change_map_type", mapType);
                    break;
                case GoogleMap.MAP_TYPE_TERRAIN:
                    changeMapType(GoogleMap.MAP_TYPE_SATELLITE, googleMap);
                    mapType = "MAP_TYPE_SATELLITE";
                    AnalyticsWrapper.getAnalyticsWrapper().sendEvent("ui", "change_map_type", mapType);
                    break;
                case GoogleMap.MAP_TYPE_SATELLITE:
                    changeMapType(GoogleMap.MAP_TYPE_HYBRID, googleMap);
                    mapType = "MAP_TYPE_HYBRID";
                    AnalyticsWrapper.getAnalyticsWrapper().sendEvent("ui", "change_map_type", mapType);
                    break;
                case GoogleMap.MAP_TYPE_HYBRID:
                    changeMapType(GoogleMap.MAP_TYPE_NORMAL, googleMap);
                    mapType = "MAP_TYPE_NORMAL";
                    AnalyticsWrapper.getAnalyticsWrapper().sendEvent("ui", "change_map_type", mapType);
                    break;
            }
            AnalyticsWrapper.getAnalyticsWrapper().setUserProperty("map_type", mapType);
            iMapHandler.invalidateToolbar();
        }
    }

    /**
     * Needs a non-null listener with a context, since it reads the polyline width from its
     * resources. UI and click setup run against the map held before this call. The map is then
     * taken from the listener.
     */
    public void registerCallbacks(MapListener listener) {
        listenerWeakReference = new WeakReference<>(listener);
        MapListener iMapHandler = listenerWeakReference.get();
        polylineWidth = iMapHandler.getContextNew().getResources().getDimensionPixelSize(R.dimen.polyline_width);
        setMapClicksAndUI();
        AnalyticsHelper.sendMapStyleAnalytics();
        markersManager.registerCallbacks(this);
        googleMap = listener.getGoogleMapNew();
    }

    /**
     * Removes the previous line first, so only one route is on the map. If the map is gone, the
     * old line is still removed and nothing new is added.
     */
    private void drawPolyline(PolylineOptions polyline) {
        if (this.polyline != null) {
            this.polyline.remove();
        }
        if (googleMap != null) {
            this.polyline = googleMap.addPolyline(polyline);
        }
    }

    /**
     * Clears both the drawn line and the observable's stored points, so the next refresh rebuilds
     * the whole track from its first point.
     */
    public void resetRoute() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        if (polylinesObservable != null) {
            polylinesObservable.reset();
        }
    }

    /**
     * Releases the host, stops marker callbacks, the route subscription and live polling, and
     * drops the map and route builder. Track observation is stopped separately by
     * stopObservingTrackUpdates.
     */
    public void unregisterCallbacks() {
        listenerWeakReference.clear();
        markersManager.unregisterCallbacks();
        routeRefresh.dispose();
        stopLiveLocationPolling();
        googleMap = null;
        polylinesObservable = null;
    }

    @Override
    public GoogleMap getMap() {
        return googleMap;
    }

    public void animatePadding(int padding) {

    }

    /**
     * Null once the host is released.
     */
    @Override
    public Context getContext() {
        final MapListener iMapHandler = listenerWeakReference.get();
        return iMapHandler != null ? iMapHandler.getContextNew() : null;
    }

    /**
     * Ignored when the host is gone or no object is given.
     */
    @Override
    public void showMenuForLocation(LocationObject locationObject, Marker marker) {
        MapListener iMapHandler = listenerWeakReference.get();
        if(iMapHandler != null && locationObject != null) {
            iMapHandler.displayMarkerMenu(locationObject, marker);
        }
    }

    @Override
    public void hideMenu() {
        final MapListener iMapHandler = listenerWeakReference.get();
        if(iMapHandler != null) {
            iMapHandler.hideMarkerMenu();
        }
    }

    /**
     * Redraws the route each time the running track gets a new point, until
     * stopObservingTrackUpdates.
     */
    public void startObservingTrackUpdates() {
        // Cancelling first keeps two collectors from each refreshing the route for every point.
        stopObservingTrackUpdates();
        // Collected in a new MainScope, so refreshRoute is called on the main thread. Each new
        // point triggers a full refresh, which disposes any refresh still in flight.
        trackUpdates = FlowKt.launchIn(FlowKt.onEach(LocationTracksManager.Companion.getInstance().getPoints(),
                (points, continuation) -> {
                    refreshRoute();
                    return Unit.INSTANCE;
                }), CoroutineScopeKt.MainScope());
    }

    public void stopObservingTrackUpdates() {
        if (trackUpdates != null) {
            // Cancels with no cause. Nulling the reference makes a repeat call do nothing.
            trackUpdates.cancel((CancellationException) null);
            trackUpdates = null;
        }
    }

    /**
     * Polls the location shared under this hash and shows each result on the live-location card.
     * A running poll is replaced. A hash that is no longer valid (ErrorResult) ends the polling and
     * is dropped by the host, so it is not polled again.
     */
    public void startLiveLocationPolling(String hash) {
        // Keeps at most one poll running at a time.
        stopLiveLocationPolling();
        liveLocationPolling = FlowKt.launchIn(FlowKt.onEach(new LocationPoller(new HashHolder(hash)).poll(),
                (result, continuation) -> {
                    // The host is looked up for each result because it may have been released
                    // between polls. In that case the result is dropped.
                    MapListener iMapHandler = listenerWeakReference.get();
                    if (iMapHandler != null) {
                        iMapHandler.updateLiveLocationView(true, result);
                        // Compared by identity with the ErrorResult singleton.
                        if (result == ErrorResult.INSTANCE) {
                            // Cancelling from inside its own collector does not stop the current
                            // block, so clearLiveLocation below still runs.
                            stopLiveLocationPolling();
                            iMapHandler.clearLiveLocation();
                        }
                    }
                    return Unit.INSTANCE;
                }), CoroutineScopeKt.MainScope());
    }

    public void stopLiveLocationPolling() {
        // Does nothing when no poll is running.
        if (liveLocationPolling != null) {
            liveLocationPolling.cancel((CancellationException) null);
            liveLocationPolling = null;
        }
    }

    /**
     * Run once at the end of onMapInitialized, if its weak reference is still live.
     */
    public interface MapInitializationCallback {
        void execute();
    }

    /**
     * Replaces the map reference without any setup. Clusters, UI and clicks are not reapplied.
     */
    public void setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    public interface IMapHandler {

        Context getContext();

        GoogleMap getGoogleMap();

        void initLocationCallbacks();

        void onMapInitialized(GoogleMap map);

        void refreshMyLocationIcon();

        void invalidateToolbar();

        void displayMarkerMenu(LocationObject locationObject, Marker marker);

        void hideMarkerMenu();

        LatLng getLastKnownLocation();
    }
}
