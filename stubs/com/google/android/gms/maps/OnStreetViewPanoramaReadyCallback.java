// Stand-in for com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback (Google Maps SDK, play-services-maps), whose
// panorama needs the Google Play services app that this machine lacks. Receives the panorama from getStreetViewPanoramaAsync.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
