// Stand-in for com.google.android.gms.maps.model.PatternItem (Google Maps SDK, play-services-maps), which needs the Google
// Play services app that this machine lacks. One element of a stroke pattern (see Dot, Gap).
package com.google.android.gms.maps.model;

public class PatternItem {
    PatternItem() {
    }
}
