/*
 * Declares the operations the map screen uses to manage place markers. These cover registering
 * host callbacks, loading and clustering places, adding or replacing single places, showing and
 * hiding the selected place, and saving that selection in a Bundle.
 */
package com.brivono.test.clusters;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.example.sharedlogic.models.LocationObject;

public interface MarkersContract {

    void setCurrentUserLocationLatLng(LatLng loc);

    void registerCallbacks(MapCallbacks markersManager);

    void unregisterCallbacks();

    void refreshMarkers(boolean shouldCluster);

    void cluster();

    void removeLocationObject(LocationObject object);

    void addLocationObject(LocationObject locationObject);

    void refreshMarker(LocationObject data);

    void saveState(Bundle outState);

    void restoreState(Bundle savedInstanceState);

    boolean isClusterManagerInitialized();

    boolean isClusterManagerInitializedNew();

    void initClusterManager(GoogleMap map, Context context);

    void moveMapToLocation(LatLng latLng);

    void displayInfoWindowForLocation(LocationObject locationObject);

    Marker getMarkerForPosition(LatLng latLng);

    void displayAddressMarker(LatLng location);

    void displayAddressMarkerForLocationObject(LocationObject locationObject);

    /**
     * With hidePrevious false, the current selection is not hidden before the new one is shown.
     */
    void displayAddressMarkerForLocationObject(LocationObject locationObject, boolean hidePrevious);

    /**
     * Returns whether a selection existed and was hidden; the flag decides whether the menu closes
     * too.
     */
    boolean hideAddressMarkerIfShown(boolean shouldHideMenu);
}
