// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK, play-services-maps), which needs the Google Play
// services app that this machine lacks. A change to the camera, applied by GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
