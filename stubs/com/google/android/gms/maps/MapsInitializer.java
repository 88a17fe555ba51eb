// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps SDK, play-services-maps), which needs the Google Play
// services app that this machine lacks. Nothing needs loading for the in-memory map, so it reports success.
package com.google.android.gms.maps;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        return ConnectionResult.SUCCESS;
    }
}
