// Stand-in for com.google.android.gms.location.LocationCallback (play-services-location, which needs the Google Play
// services app that this machine lacks). Receives the fixes that FusedLocationProviderClient forwards from LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
