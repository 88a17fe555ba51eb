// Stand-in for com.google.android.gms.maps.model.Cap (Google Maps SDK, play-services-maps), which needs the Google Play
// services app that this machine lacks. The end style of a polyline (see RoundCap, SquareCap).
package com.google.android.gms.maps.model;

public class Cap {
    Cap() {
    }
}
