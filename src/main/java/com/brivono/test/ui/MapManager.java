/*
 * Wraps a GoogleMap for a host screen that implements IMapManager. initMap waits for the map
 * asynchronously; doMapInit then configures the UI, restores the camera, wires the tap, marker and
 * info-window listeners, and draws saved places through initMarkers. Saved places become markers,
 * each mapped to a LocationObject in the info-window adapter. A separate temporary pin shows the
 * geocoded address of a tapped or searched point. Taps on info windows hand the location object to
 * the callback's chooser dialog. Many public methods check map for null because it stays null
 * until the map is ready; getCameraPosition, getMapType, changeMapType and initMarkers assume it
 * is set.
 */
package com.brivono.test.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brivono.test.location.AddressListener;
import com.example.sharedlogic.models.AddressObject;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.ui.adapters.MyInfoWindowAdapter;
import com.brivono.test.utils.GeoCoderHelper;
import com.brivono.test.utils.LocalDataHelper;
import com.brivono.test.utils.PlacesManager;
import com.brivono.test.utils.SettingsWrapper;
import com.brivono.test.utils.TrackerWrapper;

import java.util.HashMap;
import java.util.List;

public class MapManager {
    public static final String LATLNG_EXTRA = "latlng";
    public static final String ZOOM_EXTRA = "zoom";
    public static final String MARKER_DATA_EXTRA = "marker_data_extra";
    Context context;
    GoogleMap map;
    /**
     * Host screen; it also receives showChooserDialog calls from info-window clicks.
     */
    IMapManager callback;
    /**
     * Set by the host or by setCurrentLocation. When it is non-null at init, the camera starts
     * here at zoom 17, and setLastKnownLocation stops moving the camera.
     */
    Location mCurrentLocation;
    TrackerWrapper trackerWrapper;
    /**
     * Replaced by each initMarkers call. It holds the marker-to-LocationObject map and the
     * temporary pin's object, and it is null until the map is ready.
     */
    MyInfoWindowAdapter windowInfoAdapter;
    /**
     * Saved-place marker whose info window is open; that window is hidden before another window
     * opens.
     */
    Marker showingSavedMarker;
    /**
     * Temporary default pin for a tapped or searched point. initMarkers nulls it because map.clear
     * removes it.
     */
    Marker showingAddressMarker;
    /**
     * Set by displayPlace so that the next addCurrentEmptyMarker opens the info window once; it is
     * then cleared.
     */
    boolean needToShowCurrentMarkerInfoWindow;
    /**
     * True once the camera was placed from saved state, a known location or setLastCameraPosition;
     * it stops setLastKnownLocation from moving the camera.
     */
    boolean wasMapPositionSet;
    /**
     * Point of the latest tap or place. The geocoder callback compares it by reference to drop
     * answers for older taps.
     */
    LatLng clickedLocation;
    /**
     * Place set by displayPlace; refreshMap redraws it as the temporary pin.
     */
    LocationObject lastMarker;

    public MapManager(Context context, IMapManager callback,
                      TrackerWrapper trackerWrapper) {
        this.context = context;
        this.callback = callback;
        this.trackerWrapper = trackerWrapper;

    }

    /**
     * Returns null until the map is ready. Otherwise it holds the camera target and zoom under the
     * keys that doMapInit and setLastCameraPosition read.
     */
    public Bundle getMapLocationBundle() {
        Bundle b = null;
        if (map != null) {
            b = new Bundle();
            b.putParcelable(LATLNG_EXTRA, map.getCameraPosition().target);
            b.putFloat(ZOOM_EXTRA, map.getCameraPosition().zoom);
        }
        return b;
    }

    public void toggleTraffic() {
        if(map != null) {
            map.setTrafficEnabled(!map.isTrafficEnabled());
        }
    }


    /**
     * Requires a ready map, since map is null before doMapInit runs.
     */
    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    /**
     * Animates to zoom 18; a null map or location does nothing.
     */
    public void moveMapToPlace(LatLng location) {
        if (map != null && location != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 18));
        }
    }

    public boolean isMapInitialized() {
        return map != null;
    }

    /**
     * Opens the window of the saved-place marker tied to obj. Any temporary pin is removed and the
     * previous saved window hidden first, so only one window stays open. If the adapter has no
     * marker for obj, nothing opens, but the old state is still cleared and showingSavedMarker
     * becomes null.
     */
    public void displayAddressInfoWindow(final LocationObject obj) {
        if (showingAddressMarker != null) {
            showingAddressMarker.remove();
            showingAddressMarker = null;
        }
        if (showingSavedMarker != null) {
            showingSavedMarker.hideInfoWindow();
        }
        showingSavedMarker = windowInfoAdapter.getMarkerForLocationObject(obj);
        if (showingSavedMarker != null) {
            showingSavedMarker.showInfoWindow();
            clickedLocation = obj.location;
        }
    }

    /**
     * Stores the camera target and zoom, plus the temporary pin's LocationObject when a pin is
     * shown.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            outState.putParcelable(LATLNG_EXTRA, map.getCameraPosition().target);
            outState.putFloat(ZOOM_EXTRA, map.getCameraPosition().zoom);
            if (showingAddressMarker != null) {
                outState.putParcelable(MARKER_DATA_EXTRA, windowInfoAdapter.getLocationForMarker(showingAddressMarker));
            }
        }
    }

    /**
     * Reapplies the stored map type and the traffic and zoom settings, then rebuilds all markers.
     */
    public void refreshMap() {
        if (map != null) {
            changeMapType(LocalDataHelper.getMapType());
            // initMarkers clears the map, which also removes the temporary pin; that is why
            // lastMarker is re-added at the end.
            initMarkers();
            map.setTrafficEnabled(SettingsWrapper.isTrafficEnabled());
            map.getUiSettings().setZoomControlsEnabled(SettingsWrapper.isMapZoomEnabled());
            // Both listeners are set on every call, one as a no-op, because the map keeps one
            // listener per gesture. Switching the long-press setting therefore replaces the
            // handler doMapInit left instead of leaving both gestures active.
            if (SettingsWrapper.isLongPressMap()) {
                map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        displayAddressInfoWindow(latLng, true, false);
                    }
                });
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                    }
                });
            } else {
                map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                    }
                });
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        displayAddressInfoWindow(latLng, true, false);
                    }
                });
            }
            // Only displayPlace sets lastMarker, so a searched place reappears as the temporary
            // pin after each refresh.
            if (lastMarker != null) {
                addCurrentEmptyMarker();
            }
        }
    }

    /**
     * Draws every place from PlacesManager with its own icon and builds a fresh adapter that maps
     * each new Marker to its LocationObject. map.clear removes the old Marker objects, so the
     * mapping is rebuilt instead of updated.
     */
    public void initMarkers() {
        List<LocationObject> markers = PlacesManager.getInstance().getPlaces();
        HashMap<Marker, LocationObject> markersData = new HashMap<>();
        map.clear();
        // map.clear already removed the pin, so the old reference must not be reused.
        showingAddressMarker = null;
        for (LocationObject m : markers) {
            Marker marker = map.addMarker(new MarkerOptions().position(m.location).icon(m.getMapIcon()));
            markersData.put(marker, m);
        }
        windowInfoAdapter = MyInfoWindowAdapter.newInstance(markersData, context);
        map.setInfoWindowAdapter(windowInfoAdapter);

    }

    /**
     * The map arrives asynchronously, so map and windowInfoAdapter stay null until doMapInit runs;
     * the MapView overload below behaves the same way.
     */
    public void initMap(final Bundle savedInstanceState, SupportMapFragment mapFragment) {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                doMapInit(savedInstanceState, googleMap);
            }
        });
    }
    public void initMap(final Bundle savedInstanceState, MapView mapView) {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                doMapInit(savedInstanceState, googleMap);
            }
        });
    }

    /**
     * Ignores a null map. callback.onMapReady runs before the settings and markers are applied, so
     * the host sees the map before windowInfoAdapter exists.
     */
    private void doMapInit(Bundle savedInstanceState, GoogleMap googleMap) {
        if (googleMap != null) {
            map = googleMap;
            callback.onMapReady();
            // setMyLocationEnabled throws SecurityException without the fine location permission,
            // so without the permission the layer stays off.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
            map.setTrafficEnabled(SettingsWrapper.isTrafficEnabled());
            map.getUiSettings().setCompassEnabled(true);
            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setCompassEnabled(true);
            uiSettings.setAllGesturesEnabled(true);
            uiSettings.setIndoorLevelPickerEnabled(true);
            uiSettings.setMyLocationButtonEnabled(true);
            uiSettings.setZoomControlsEnabled(SettingsWrapper.isMapZoomEnabled());
            uiSettings.setMapToolbarEnabled(true);
            changeMapType(LocalDataHelper.getMapType());
            mCurrentLocation = callback.getLastKnownLocation();

            // Camera priority is the saved bundle first, then the last known location at zoom 17.
            // With neither, the camera keeps its default and wasMapPositionSet stays false, so
            // setLastKnownLocation can still move it.
            if (savedInstanceState != null && savedInstanceState.containsKey(LATLNG_EXTRA) && savedInstanceState.containsKey(ZOOM_EXTRA)) {
                // An exception while reading saved values leaves wasMapPositionSet false, the same
                // as having no saved state.
                try {
                    LatLng latLng = (LatLng) savedInstanceState.getParcelable(LATLNG_EXTRA);
                    float zoom = savedInstanceState.getFloat(ZOOM_EXTRA);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
                    map.moveCamera(cameraUpdate);
                    wasMapPositionSet = true;
                } catch (Exception e) {
                }
            } else if (mCurrentLocation != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), 17);
                map.moveCamera(cameraUpdate);
                wasMapPositionSet = true;
            }


            // The long-press setting decides which single gesture opens address windows;
            // refreshMap later re-wires both gestures.
            if (SettingsWrapper.isLongPressMap()) {
                map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        displayAddressInfoWindow(latLng, true, false);
                    }
                });
            } else {
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        displayAddressInfoWindow(latLng, true, false);
                    }
                });
            }

            // Returning true consumes the tap, so the map's default of centering on the marker
            // does not run. The window is shown here and recorded so it can be hidden later.
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    marker.showInfoWindow();
                    showingSavedMarker = marker;
                    return true;
                }


            });

            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    final LocationObject obj = windowInfoAdapter.getLocationForMarker(marker);
                    // A new object without an address is geocoded first, and the dialog opens from
                    // the listener only while a callback exists. Otherwise an empty address is
                    // filled from addressObject before the dialog opens.
                    if (obj.isNew && obj.address == null) {

                        GeoCoderHelper.getInstance().getAddress(obj.location.latitude, obj.location.longitude, new AddressListener() {
                            @Override
                            public void onAddressChanged(AddressObject newAddress, LatLng latLng) {
                                if (callback != null) {
                                    obj.addressObject = newAddress;
                                    if (newAddress != null) {
                                        obj.address = newAddress.address;
                                    }
                                    callback.showChooserDialog(obj);
                                }
                            }
                        });
                    } else {
                        if (obj.addressObject != null && (obj.address == null || obj.address.length() == 0)) {
                            obj.address = obj.addressObject.address;
                        }
                        callback.showChooserDialog(obj);
                    }
                }
            });
            // Runs last and creates windowInfoAdapter, which the listeners above read when the
            // user interacts.
            initMarkers();
        }
    }
    /**
     * Requires a ready map.
     */
    public int getMapType(){
        return map.getMapType();
    }

    public void enableMapLocation() {
        if (map != null) {
            map.getUiSettings().setMyLocationButtonEnabled(true);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Persists the type through LocalDataHelper so that doMapInit and refreshMap restore it;
     * requires a ready map.
     */
    public void changeMapType(int mapType) {
        map.setMapType(mapType);
        LocalDataHelper.setMapType(mapType);
    }

    /**
     * Cycles NORMAL, TERRAIN, SATELLITE, HYBRID and back to NORMAL, logging each step. Any other
     * current type, such as MAP_TYPE_NONE, leaves the map unchanged and logs nothing.
     */
    public void changeMapType() {
        switch (map.getMapType()) {
            case GoogleMap.MAP_TYPE_NORMAL:
                changeMapType(GoogleMap.MAP_TYPE_TERRAIN);
                trackerWrapper.sendEvent("ui", "change_map_type", "MAP_TYPE_TERRAIN");
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
                changeMapType(GoogleMap.MAP_TYPE_HYBRID);
                trackerWrapper.sendEvent("ui", "change_map_type", "MAP_TYPE_HYBRID");
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                changeMapType(GoogleMap.MAP_TYPE_SATELLITE);
                trackerWrapper.sendEvent("ui", "change_map_type", "MAP_TYPE_SATELLITE");
                break;
            case GoogleMap.MAP_TYPE_HYBRID:
                changeMapType(GoogleMap.MAP_TYPE_NORMAL);
                trackerWrapper.sendEvent("ui", "change_map_type", "MAP_TYPE_NORMAL");
                break;
        }
    }

    /**
     * Moves the camera to location at zoom 17 only while nothing has positioned it and no current
     * location is known. It neither stores the location nor sets wasMapPositionSet, so each such
     * call moves the camera again.
     */
    public void setLastKnownLocation(Location location) {
        if (!wasMapPositionSet && location != null && map != null) {
            if (mCurrentLocation == null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17);
                map.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * Once this is non-null, setLastKnownLocation no longer moves the camera.
     */
    public void setCurrentLocation(Location location) {
        mCurrentLocation = location;
    }

    /**
     * Turns off the my-location layer; the call requires the same permission that was checked when
     * the layer was turned on.
     */
    public void stopLocationUpdates() {
        if (map != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(false);
            }
        }

    }

    /**
     * Expects a non-null bundle, such as one from getMapLocationBundle. A missing zoom reads as
     * 0f, the most zoomed-out view.
     */
    public void setLastCameraPosition(Bundle bundle) {
        if (map != null) {
            LatLng latLng = bundle.getParcelable(LATLNG_EXTRA);
            float zoom = bundle.getFloat(ZOOM_EXTRA);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
            map.moveCamera(cameraUpdate);
            wasMapPositionSet = true;
        }
    }

    /**
     * Adds the temporary pin with the default icon; callers keep it in showingAddressMarker.
     */
    private Marker displayAddressMarker(final LatLng latlng) {
        return map.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.defaultMarker()));
    }

    /**
     * Requires lastMarker to be set. The adapter's empty-marker object becomes lastMarker, so the
     * new pin's window shows the place address; any previous pin is replaced.
     */
    private void addCurrentEmptyMarker() {
        windowInfoAdapter.setEmptyMarker(lastMarker);
        if (showingAddressMarker != null) {
            showingAddressMarker.remove();
        }
        showingAddressMarker = displayAddressMarker(lastMarker.location);
        if (needToShowCurrentMarkerInfoWindow) {
            showingAddressMarker.showInfoWindow();
            needToShowCurrentMarkerInfoWindow = false;
        }
        clickedLocation = lastMarker.location;

    }

    /**
     * Only records the place and draws nothing. The next refreshMap calls addCurrentEmptyMarker,
     * which opens the window once because of the flag set here.
     */
    public void displayPlace(final Place place) {
        needToShowCurrentMarkerInfoWindow = true;
        LatLng latLng = place.getLatLng();
        lastMarker = new LocationObject(latLng);
        AddressObject addressObject = new AddressObject();
        addressObject.address = place.getAddress().toString();
        lastMarker.addressObject = addressObject;
        clickedLocation = latLng;
    }

    /**
     * @param centerMap if needed to center map on latLng
     */

    public void displayAddressInfoWindow(final LatLng latLng, boolean byTap, boolean centerMap) {
        // Drops a temporary pin at latLng and opens its window at once with only the coordinates,
        // then fills in the address when the geocoder answers.
        if (map != null) {
            if (SettingsWrapper.isLongPressMap()) {
                if (showingAddressMarker != null) {
                    showingAddressMarker.remove();
                    showingAddressMarker = null;
                }
            } else {
                // In tap mode, a tap while a pin is shown only removes the pin and returns. For
                // example, tapping A shows a pin, tapping B dismisses it, and tapping C shows a
                // pin at C. Long-press mode replaces the pin instead.
                if (showingAddressMarker != null) {
                        showingAddressMarker.remove();
                        showingAddressMarker = null;
                        return;
                }
            }

            if (showingSavedMarker != null) {
                showingSavedMarker.hideInfoWindow();
            }

            final Marker marker = displayAddressMarker(latLng);
            windowInfoAdapter.setEmptyMarker(new LocationObject(latLng));
            marker.showInfoWindow();
            showingAddressMarker = marker;
            clickedLocation = latLng;
            GeoCoderHelper.getInstance().getAddress(latLng.latitude, latLng.longitude, new AddressListener() {
                @Override
                public void onAddressChanged(AddressObject newAddress, LatLng latitudeLongitude) {
                    // only update if no other location was clicked meanwhile
                    if (clickedLocation == latLng && showingAddressMarker == marker) {
                        // Both checks compare references. Tapping B before A's answer arrives sets
                        // clickedLocation to B's LatLng, so A's result is dropped, even for
                        // identical coordinates.
                        LocationObject locationObject = new LocationObject(latLng);
                        locationObject.addressObject = newAddress;
                        windowInfoAdapter.setEmptyMarker(locationObject);
                        // An open info window is a rendered snapshot, so calling showInfoWindow
                        // again redraws it with the new address; a closed window stays closed.
                        if (marker.isInfoWindowShown()) {
                            marker.showInfoWindow();
                        }
                        showingAddressMarker = marker;
                    }
                }
            });
            // Jumps without animation to zoom 17, unlike moveMapToPlace.
            if(centerMap){
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17);
                map.moveCamera(cameraUpdate);

            }
        }
    }

    public void moveMapCamera(CameraUpdate action) {
        if (map != null) {
            map.moveCamera(action);
        }
    }

    /**
     * Implemented by the host screen. onMapReady fires once the map is assigned,
     * getLastKnownLocation seeds the first camera position, and showChooserDialog receives the
     * tapped place.
     */
    public interface IMapManager {
        void onMapReady();

        Location getLastKnownLocation();

        void showChooserDialog(LocationObject locationObject);
    }
}
