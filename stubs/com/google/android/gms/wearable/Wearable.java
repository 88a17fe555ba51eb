// Stand-in for com.google.android.gms.wearable.Wearable (play-services-wearable: not served, and its data layer runs in the
// Google Play services app, absent here). Wearable.API connects locally through the real GoogleApiClient; DataApi is an
// in-memory data layer of this process.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("Wearable.API", new LocalApiClient.Builder(), new Api.ClientKey<>());

    public static final DataApi DataApi = new LocalDataLayer();

    private Wearable() {
    }
}
