package com.brivono.test.location;

import com.example.sharedlogic.models.AddressObject;
import com.google.android.gms.maps.model.LatLng;

/**
 * Receives the address found for a position.
 */
public interface AddressListener {
    void onAddressChanged(AddressObject addressObject, LatLng latLng);
}
