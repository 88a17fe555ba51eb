package com.brivono.test.models.location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Receives the position found for an address, or null when none was found.
 */
public interface LocationFromAddressRequestListener {
    void onLocationFound(LatLng latLng);
}
