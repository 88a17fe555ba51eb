// Stand-in for com.google.android.gms.location.places.Place, the place model of the retired Places API of
// play-services-places (not served; its places came from Google's servers). Only the members the app reads.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    String getId();

    CharSequence getName();

    CharSequence getAddress();

    CharSequence getAttributions();

    LatLng getLatLng();

    float getRating();
}
