// Stand-in for com.google.android.gms.maps.model.AdvancedMarkerOptions (Google Maps SDK, play-services-maps), which needs the
// Google Play services app that this machine lacks. android-maps-utils' MarkerManager passes it on as MarkerOptions, so the
// class must exist for that code to verify; it adds nothing here.
package com.google.android.gms.maps.model;

public class AdvancedMarkerOptions extends MarkerOptions {
}
