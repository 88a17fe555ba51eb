// Stand-in for com.google.android.gms.maps.StreetViewPanorama (Google Maps SDK, play-services-maps), whose imagery comes
// through the Google Play services app that this machine lacks. Keeps the position it is sent to and reports a panorama found
// there.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public class StreetViewPanorama {
    private StreetViewPanoramaLocation location;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new NullPointerException("position must not be null");
        }
        location = new StreetViewPanoramaLocation(position, position.latitude + "," + position.longitude);
    }

    /** Null until a position has been set. */
    public StreetViewPanoramaLocation getLocation() {
        return location;
    }
}
