// Stand-in for com.google.android.gms.maps.StreetViewPanorama (Google Maps SDK, play-services-maps), whose imagery comes
// through the Google Play services app that this machine lacks. Keeps the position it is sent to and reports a panorama found
// there. Setting: setImageryAvailable(false) (not in the real API; for tests) makes it find none, as where there is no Street
// View imagery: the location stays null.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public class StreetViewPanorama {
    private static volatile boolean imageryAvailable = true;

    private StreetViewPanoramaLocation location;

    StreetViewPanorama() {
    }

    /** Not in the real API: whether a panorama is found where setPosition asks (default true). */
    public static void setImageryAvailable(boolean available) {
        imageryAvailable = available;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new NullPointerException("position must not be null");
        }
        location = imageryAvailable ? new StreetViewPanoramaLocation(position, position.latitude + "," + position.longitude) : null;
    }

    /** Null until a position with a panorama has been set. */
    public StreetViewPanoramaLocation getLocation() {
        return location;
    }
}
