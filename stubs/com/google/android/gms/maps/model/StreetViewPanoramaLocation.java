// Stand-in for com.google.android.gms.maps.model.StreetViewPanoramaLocation (Google Maps SDK, play-services-maps), which needs
// the Google Play services app that this machine lacks. Where a Street View panorama was found: its position and id.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {
    public final LatLng position;
    public final String panoId;

    /** Made by StreetViewPanorama when it finds a panorama. */
    public StreetViewPanoramaLocation(LatLng position, String panoId) {
        this.position = position;
        this.panoId = panoId;
    }
}
