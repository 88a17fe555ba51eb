// Stand-in for com.google.android.gms.maps.model.RoundCap (Google Maps SDK, play-services-maps), which needs the Google Play
// services app that this machine lacks. A half-circle line end.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
    public RoundCap() {
    }
}
