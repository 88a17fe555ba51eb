/*
 * Manages the place markers on a Google map through a map-utils ClusterManager and tracks which
 * place is currently selected. initClusterManager must run first: it creates the cluster manager,
 * the renderer and the info window adapter, and wires the map's click and camera listeners, which
 * most other methods rely on. refreshMarkers loads places from PlacesManager into the cluster
 * manager. The renderer then tags each drawn marker with its LocationObject and records
 * saved-place markers by location in markerHashMap. currentDisplayedMarker holds the selection
 * shared by the click listeners, the display and hide methods, and state saving. The host screen
 * is reached through a weakly held IMarkersManager for menus and camera moves.
 */
package com.brivono.test.clusters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.places.PlacesManager;
import com.brivono.test.ui.LocationTestApplication;
import com.brivono.test.utils.AnalyticsHelper;
import com.brivono.test.utils.AnalyticsWrapper;
import com.brivono.test.utils.GeoCoderHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MarkersClusterManager implements MarkersContract {

    /**
     * Bundle key under which saveState stores the selected LocationObject.
     */
    public static String MARKER_DATA_EXTRA = "MARKER_DATA_EXTRA";

    private ClusterManager<LocationObject> clusterManager;
    private CustomInfoWindowAdapter windowInfoAdapter;
    private CustomClusterRenderer clusterRenderer;
    /**
     * Location-to-marker index for saved places, filled by the renderer only for items whose
     * isNew() is false; new items are looked up through the renderer instead.
     */
    private ArrayMap<LatLng, Marker> markerHashMap = new ArrayMap<>();
    /**
     * The selected place, or null when nothing is selected; the methods below show, hide and save
     * it.
     */
    private LocationObject currentDisplayedMarker;
    /**
     * The marker drawn directly by addLocationObject, kept together with its item until the
     * renderer draws its own marker for that same item and this temporary one is removed.
     */
    private Marker addedMarker;
    private LocationObject addedItem;
    /**
     * Location of the latest tapped or displayed point; the geocoding callback compares against it
     * to drop late results.
     */
    private LatLng clickedLocation;
    private LatLng currentUserLocationLatLng;

    /**
     * Host callbacks held weakly; each use re-reads the reference and does nothing when the host
     * has gone.
     */
    private WeakReference<IMarkersManager> iMarkersManagerWeakReference = new WeakReference<>(null);
    /**
     * Subscription of the latest places load; it is disposed before a new load starts and on
     * unregister.
     */
    private Disposable getPlacesDisposable = Disposables.empty();
    private Disposable disposable = Disposables.empty();

    @Override
    public void setCurrentUserLocationLatLng(LatLng currentUserLocationLatLng) {
        this.currentUserLocationLatLng = currentUserLocationLatLng;
        // windowInfoAdapter must already exist, so initClusterManager has to run before this.
        windowInfoAdapter.setCurrentLocation(currentUserLocationLatLng);
    }

    @Override
    public void registerCallbacks(IMarkersManager markersManager) {
        iMarkersManagerWeakReference = new WeakReference<>(markersManager);
        if(windowInfoAdapter != null) {
            // Passes the new host's context to the adapter, which may have lost its own context
            // after clear.
            windowInfoAdapter.register(markersManager.getContext());
        }
    }

    @Override
    public void unregisterCallbacks() {
        if(iMarkersManagerWeakReference != null) {
            iMarkersManagerWeakReference.clear();
        }
        if(getPlacesDisposable != null) {
            getPlacesDisposable.dispose();
        }
        if(windowInfoAdapter != null) {
            windowInfoAdapter.clear();
        }
    }

    @Override
    public void refreshMarkers(boolean shouldCluster) {
        IMarkersManager iMarkersManager = iMarkersManagerWeakReference.get();
        if(iMarkersManager == null || iMarkersManager.getMap() == null) {
            return;
        }
        // Cancels a load still in flight, so only the newest result replaces the items.
        getPlacesDisposable.dispose();

        getPlacesDisposable = (PlacesManager.getInstance().getPlaces().subscribe(data -> {
            IMarkersManager iMarkersManager1 = iMarkersManagerWeakReference.get();
            // The result arrives later, so the host is checked again before the map is touched.
            if(iMarkersManager1 == null || iMarkersManager1.getMap() == null) {
                return;
            }
            clusterManager.clearItems();
            // Items are replaced wholesale with a copy of the loaded list. Without shouldCluster,
            // they are drawn only at the next cluster() call or camera idle.
            clusterManager.addItems(new ArrayList<>(data));
            if(shouldCluster) {
                clusterManager.cluster();
            }
        }, error -> {
            if(error != null) {
                error.printStackTrace();
            }
        }));
    }

    @Override
    public void cluster() {
        clusterManager.cluster();
    }

    @Override
    public void removeLocationObject(LocationObject object) {
        clusterManager.removeItem(object);
        hideMarker(object, true);
        if(object != null) {
            markerHashMap.remove(object.getLocation());
        }
        currentDisplayedMarker = null;
    }

    @Override
    public void addLocationObject(LocationObject locationObject) {
        clusterManager.addItem(locationObject);
        currentDisplayedMarker = locationObject;
        MarkerOptions options = new MarkerOptions()
                .icon(locationObject.getMapIcon(LocationTestApplication.getApp()))
                .position(locationObject.getPosition());
        // Draws a marker immediately, running the renderer's own hooks so the marker gets the
        // item's icon and tag, then opens its info window. When clustering later renders this item
        // on another marker, onClusterItemRendered removes this one.
        clusterRenderer.onBeforeClusterItemRendered(locationObject, options);
        Marker marker = clusterManager.getClusterMarkerCollection().addMarker(options);
        clusterRenderer.onClusterItemRendered(locationObject, marker);
        marker.showInfoWindow();
        addedMarker = marker;
        addedItem = locationObject;
    }

    @Override
    public void refreshMarker(LocationObject data) {
        if(currentDisplayedMarker != null) {
            // Replaces the selection: the old item is dropped from the cluster manager and its
            // marker removed before the new item is added and shown.
            removeLocationObject(currentDisplayedMarker);
        }
        addLocationObject(data);
    }

    @Override
    public void saveState(Bundle outState) {
        if(currentDisplayedMarker != null) {
            outState.putParcelable(MARKER_DATA_EXTRA, currentDisplayedMarker);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState.containsKey(MARKER_DATA_EXTRA)) {
            currentDisplayedMarker = savedInstanceState.getParcelable(MARKER_DATA_EXTRA);
            if(currentDisplayedMarker != null) {
                // New items are restored as a tapped point with a menu, without hiding anything
                // first. Saved items reopen their info window if their marker is on the map.
                if(currentDisplayedMarker.isNew()) {
                    displayAddressMarkerForLocationObject(currentDisplayedMarker, false);
                } else {
                    displayInfoWindowForLocation(currentDisplayedMarker);
                }
            }
        }
    }

    LocationObject obj = null;

    @Override
    public boolean isClusterManagerInitialized() {
        return clusterManager != null;
    }

    @Override
    public void initClusterManager(GoogleMap map, Context context) {
        clusterManager = new ClusterManager<>(context, map);
        clusterManager.setAlgorithm(new GridBasedAlgorithmNew<>());
        clusterRenderer = new CustomClusterRenderer(context, map, clusterManager);
        clusterRenderer.setAnimation(false);
        windowInfoAdapter = new CustomInfoWindowAdapter(context);
        windowInfoAdapter.setCurrentLocation(currentUserLocationLatLng);
        map.setInfoWindowAdapter(windowInfoAdapter);
        map.setOnCameraIdleListener(clusterManager);
        // Markers tagged by the renderer are single places, and returning false lets the map also
        // run its default click handling for them. Cluster markers go to the cluster manager. Any
        // other marker just closes the current selection, and returning true consumes the click.
        map.setOnMarkerClickListener(marker -> {
            if (marker.getTag() != null) { //it's not the temp clicked location marker
                AnalyticsHelper.showPlaceEvent("saved_marker_click");
                // Switching to a different place hides the previous one first; the menu stays open
                // because a new one is shown right after.
                if (marker.getTag() != currentDisplayedMarker) {
                    hideAddressMarkerIfShown(false);
                }
                Object obj = marker.getTag();
                currentDisplayedMarker = (LocationObject) obj;
                marker.showInfoWindow();
                IMarkersManager iMarkersManager = iMarkersManagerWeakReference.get();
                if(iMarkersManager != null) {
                    iMarkersManager.showMenuForLocation(currentDisplayedMarker, marker);
                }
                return false;
            } else if (clusterRenderer.getCluster(marker) != null) {
                return clusterManager.onMarkerClick(marker);
            } else {
                hideAddressMarkerIfShown(true);
            }
            return true;
        });
        map.setOnInfoWindowClickListener(marker -> {
            Object obj = marker.getTag();
            if (obj != null) {
                LocationObject data = (LocationObject) obj;
                IMarkersManager iMarkersManager = iMarkersManagerWeakReference.get();
                if(iMarkersManager != null) {
                    AnalyticsWrapper.getAnalyticsWrapper().sendEvent("infowindow", "bubble_click");
                    // Tapping the bubble of a tagged marker zooms the camera to that place at
                    // level 17.
                    iMarkersManager.animateMapCamera(data.getPosition(), 17.0F);
                }
            }
        });

        clusterManager.setRenderer(clusterRenderer);
        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(windowInfoAdapter);
        // Cluster clicks are not consumed, so the map's default click handling still runs for
        // them.
        clusterManager.setOnClusterClickListener(cluster -> false);
        clusterManager.setOnClusterItemClickListener(data -> {
            hideAddressMarkerIfShown(false);
            currentDisplayedMarker = data;
            // The marker comes from markerHashMap, so it is null for items whose isNew() is true.
            showMenuForMarker(data, markerHashMap.get(data.getLocation()));
            return false;
        });
        clusterManager.setOnClusterItemInfoWindowClickListener(data -> moveMapToLocation(data.getPosition()));
    }

    @Override
    public void moveMapToLocation(LatLng latLng) {
        IMarkersManager iMarkersManager = iMarkersManagerWeakReference.get();
        if(iMarkersManager != null) {
            iMarkersManager.moveMapToLocation(latLng);
        }
    }

    @Override
    public void displayInfoWindowForLocation(LocationObject locationObject) {
        hideAddressMarkerIfShown(false);
        IMarkersManager iMarkersManager = iMarkersManagerWeakReference.get();
        currentDisplayedMarker = locationObject;
        Marker marker = markerHashMap.get(currentDisplayedMarker.getLocation());
        // A stored marker is used only if it is the one from addLocationObject or still shows this
        // single item. Otherwise the place is inside a cluster, and no window or menu is shown.
        if(marker != null && marker != addedMarker && clusterRenderer.getClusterItem(marker) == null) {
            marker = null;
        }
        if(marker != null) {
            marker.showInfoWindow();
            if(iMarkersManager != null) {
                iMarkersManager.showMenuForLocation(currentDisplayedMarker, marker);
            }
        }
    }

    @Override
    public Marker getMarkerForPosition(LatLng latLng) {
        // Returns null for locations that have no rendered saved-place marker.
        if(markerHashMap.containsKey(latLng)) {
            return markerHashMap.get(latLng);
        }
        return null;
    }

    public Marker getMarkerForLocation(LatLng loc) {
        return markerHashMap.get(loc);
    }

    @Override
    public void displayAddressMarker(LatLng location) {

        IMarkersManager iMarkersManager = iMarkersManagerWeakReference.get();
        if(iMarkersManager == null) {
            return;
        }
        // When something was already selected, a tap only clears it and hides the menu; a second
        // tap is needed to drop a new point.
        if(hideAddressMarkerIfShown(true)) {
            return;
        }

        // The point is added as a cluster item so the renderer draws it. The menu is opened
        // without a marker because none exists yet.
        currentDisplayedMarker = new LocationObject(location);
        clusterManager.addItem(currentDisplayedMarker);
        clickedLocation = currentDisplayedMarker.getLocation();
        clusterManager.cluster();
        AnalyticsHelper.showPlaceEvent("map_click");

        iMarkersManager.showMenuForLocation(currentDisplayedMarker, null);
    }

    @Override
    public void displayAddressMarkerForLocationObject(LocationObject locationObject) {
        displayAddressMarkerForLocationObject(locationObject, true);
    }

    @Override
    public void displayAddressMarkerForLocationObject(LocationObject locationObject, boolean hidePrevious) {

        IMarkersManager iMarkersManager = iMarkersManagerWeakReference.get();
        if(iMarkersManager == null) {
            return;
        }
        // With hidePrevious false, the earlier selection is replaced without being hidden, as
        // restoreState does.
        if(hidePrevious ? hideAddressMarkerIfShown(true) : false) {
            return;
        }

        currentDisplayedMarker = locationObject;
        clusterManager.addItem(currentDisplayedMarker);
        clickedLocation = currentDisplayedMarker.getLocation();
        clusterManager.cluster();
        iMarkersManager.showMenuForLocation(currentDisplayedMarker, null);
    }

    @Override
    public boolean hideAddressMarkerIfShown(boolean hideLayout) {
        IMarkersManager iMarkersManager = iMarkersManagerWeakReference.get();
        if(iMarkersManager == null) {
            return false;
        }

        if(currentDisplayedMarker != null) {
            hideMarker(currentDisplayedMarker, false);
            if(currentDisplayedMarker.isNew()) {
                clusterManager.removeItem(currentDisplayedMarker);
            }
            currentDisplayedMarker = null;
            if(hideLayout) {
                iMarkersManager.hideMenu();
            }
            return true;
        }
        return false;
    }

    private void hideMarker(LocationObject locationObject, boolean remove) {
        if(locationObject == null) {
            return;
        }
        Marker marker;
        // New points are never in markerHashMap, so their marker is requested from the renderer.
        if(locationObject.isNew()) {
            marker = clusterRenderer.getMarker(locationObject);
        } else {
            marker = markerHashMap.get(locationObject.getLocation());
        }
        if(marker != null) {
            marker.hideInfoWindow();
            // Saved-place markers stay on the map unless remove is set, since the renderer still
            // manages them.
            if(locationObject.isNew() || remove) {
                marker.remove();
            }
        }
    }

    private void showMenuForMarker(LocationObject data, Marker marker) {
        if(data != null) {
            IMarkersManager iMarkersManager = iMarkersManagerWeakReference.get();
            if(iMarkersManager != null)
                iMarkersManager.showMenuForLocation(data, marker);
        }
    }

    private class CustomClusterRenderer extends DefaultClusterRenderer<LocationObject> {

        private CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<LocationObject> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(LocationObject item, MarkerOptions markerOptions) {
            markerOptions.icon(item.getMapIcon(LocationTestApplication.getApp()));
        }

        @Override
        protected void onClusterItemRendered(LocationObject clusterItem, Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);
            // The tag lets the click listeners and the info window adapter read the item back from
            // the marker.
            marker.setTag(clusterItem);
            // Removes the temporary marker from addLocationObject once the renderer has drawn its
            // own marker for the same item.
            if(addedMarker != null && addedMarker != marker && addedItem == clusterItem) {
                clusterManager.getClusterMarkerCollection().remove(addedMarker);
                addedMarker = null;
                addedItem = null;
            }
            if(!clusterItem.isNew()) {
                markerHashMap.put(clusterItem.getLocation(), marker);
            }
            // Re-rendering, for example after a cluster splits, reopens the window and menu for
            // the selected place on its new marker.
            if (clusterItem == currentDisplayedMarker) {
                marker.showInfoWindow();
                IMarkersManager iMarkersManager = iMarkersManagerWeakReference.get();
                if(iMarkersManager != null) {
                    iMarkersManager.showMenuForLocation(clusterItem, marker);
                }
            }
            // New points without an address are reverse-geocoded. The result is applied only while
            // clickedLocation is still the same object as this item's location, and reopening the
            // window redraws it with the address.
            if(clusterItem.isNew() && TextUtils.isEmpty(clusterItem.address)) {
                GeoCoderHelper.getInstance().getAddress(clusterItem.getLocation().latitude, clusterItem.getLocation().longitude, (addressObject, latLng) -> {
                    if(addressObject != null) {
                        if (clickedLocation == clusterItem.getLocation()) {
                            clusterItem.address = addressObject.address;
                            clusterItem.addressObject = addressObject;
                            marker.setTag(clusterItem);
                            marker.showInfoWindow();
                        }
                    }
                });
            }
        }
    }

    /**
     * Host screen callbacks used for the map, the context, the place menu and camera moves.
     */
    public interface IMarkersManager {
        GoogleMap getMap();
        Context getContext();
        void showMenuForLocation(LocationObject locationObject, Marker marker);
        void hideMenu();
        void moveMapToLocation(LatLng latLng);
        void moveMapToLocation(LatLng latLng, float zoom);
        void animateMapCamera(LatLng pos, float zoom);
    }
}
