// Stand-in for com.google.android.gms.location.LocationServices (play-services-location, whose fused provider runs in the
// Google Play services app that this machine lacks). Hands out FusedLocationProviderClient (fed by LocationManager), and
// for the legacy API an Api that the real GoogleApiClient connects locally plus FusedLocationApi on the same client.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("LocationServices.API", new LocalApiClient.Builder(), new Api.ClientKey<>());

    /** Fixes are delivered on the client's Looper, as the legacy API did. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            return new FusedLocationProviderClient(client.getContext()).lastKnown();
        }

        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            new FusedLocationProviderClient(client.getContext()).requestLocationUpdates(request, listener, client.getLooper());
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            new FusedLocationProviderClient(client.getContext()).removeLocationUpdates(listener);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
