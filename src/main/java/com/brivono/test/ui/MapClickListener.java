/*
 * Treats a plain map tap as a request to drop a temporary pin at that point and show its address
 * window, without centering the map.
 */
package com.brivono.test.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements GoogleMap.OnMapClickListener{
    final MapManager manager;

    MapClickListener(MapManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        manager.displayAddressInfoWindow(latLng, true, false);
    }
}
