// Stand-in for com.google.android.gms.maps.model.SquareCap (Google Maps SDK, play-services-maps), which needs the Google Play
// services app that this machine lacks. A line end squared off half the width past the last point.
package com.google.android.gms.maps.model;

public final class SquareCap extends Cap {
    public SquareCap() {
    }
}
