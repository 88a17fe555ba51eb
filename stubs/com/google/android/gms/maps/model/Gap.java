// Stand-in for com.google.android.gms.maps.model.Gap (Google Maps SDK, play-services-maps), which needs the Google Play
// services app that this machine lacks. A blank of the given length in pixels in a stroke pattern.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public final float length;

    public Gap(float length) {
        this.length = Math.max(0f, length);
    }
}
