/*
 * Receives the geocoder's answer for a clicked location object. When the manager still has a
 * callback, it stores the result on the object, copies the address text if a result came back, and
 * asks the callback to show the chooser dialog.
 */
package com.brivono.test.ui;

import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.location.AddressListener;
import com.example.sharedlogic.models.AddressObject;
import com.example.sharedlogic.models.LocationObject;

class InfoWindowAddressListener implements AddressListener {
    final MapManager manager;
    final LocationObject obj;

    InfoWindowAddressListener(MapManager manager, LocationObject obj) {
        this.manager = manager;
        this.obj = obj;
    }

    @Override
    public void onAddressChanged(AddressObject newAddress, LatLng latLng) {
        if (manager.callback != null) {
            obj.addressObject = newAddress;
            if (newAddress != null) {
                obj.address = newAddress.address;
            }
            manager.callback.showChooserDialog(obj);
        }
    }
}
