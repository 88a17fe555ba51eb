// Stand-in for com.google.android.gms.maps.model.Dot (Google Maps SDK, play-services-maps), which needs the Google Play
// services app that this machine lacks. A dot in a stroke pattern, as long as the stroke is wide.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
    public Dot() {
    }
}
