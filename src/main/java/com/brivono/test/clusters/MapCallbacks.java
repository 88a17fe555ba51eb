package com.brivono.test.clusters;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.example.sharedlogic.models.LocationObject;

/**
 * What the marker controller asks of the map that owns it (map.MapHandler): the map and its
 * context, the place menu, and camera moves.
 */
public interface MapCallbacks {
    GoogleMap getMap();

    Context getContext();

    void showMenuForLocation(LocationObject locationObject, Marker marker);

    void hideMenu();

    void moveMapToLocation(LatLng latLng);

    void moveMapToLocation(LatLng latLng, float zoom);

    void animateMapCamera(LatLng pos, float zoom);
}
