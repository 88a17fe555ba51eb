/*
 * Handles taps on an info window by looking up the marker's location object in the manager's
 * adapter and opening the chooser dialog for it.
 */
package com.brivono.test.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.utils.GeoCoderHelper;

class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
    final MapManager manager;

    InfoWindowClickListener(MapManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        final LocationObject obj = manager.windowInfoAdapter.getLocationForMarker(marker);
        // New objects without an address open the dialog only after geocoding. Others first get an
        // empty or null address filled from addressObject.
        if (obj.isNew && obj.address == null) {

            GeoCoderHelper.getInstance().getAddress(obj.location.latitude, obj.location.longitude, new InfoWindowAddressListener(manager, obj));
        } else {
            if (obj.addressObject != null && (obj.address == null || obj.address.length() == 0)) {
                obj.address = obj.addressObject.address;
            }
            manager.callback.showChooserDialog(obj);
        }
    }
}
