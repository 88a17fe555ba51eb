/*
 * Consumes a marker tap by showing that marker's info window directly and storing it as the
 * manager's shown saved marker, so the next address window can hide it.
 */
package com.brivono.test.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

    final MapManager manager;

    MarkerClickListener(MapManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        manager.showingSavedMarker = marker;
        return true;
    }
}
