package com.brivono.test.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Stop action of MlocationService's notification and stops that service.
 */
public class LocationReceiver extends BroadcastReceiver {
    public static final String STOP_SERVICE = "com.brivono.test.location.STOP_SERVICE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (STOP_SERVICE.equals(intent.getAction())) {
            context.stopService(new Intent(context, MlocationService.class));
        }
    }
}
