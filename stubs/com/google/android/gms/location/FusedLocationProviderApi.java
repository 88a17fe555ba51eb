// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (the legacy GoogleApiClient location API of
// play-services-location, which needs the Google Play services app that this machine lacks). LocationServices.FusedLocationApi
// implements it on FusedLocationProviderClient, i.e. on Android's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);

    PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
