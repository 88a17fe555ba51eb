// Stand-in for com.google.android.gms.maps.model.JointType (Google Maps SDK, play-services-maps), which needs the Google Play
// services app that this machine lacks. Joint kinds for polyline vertices.
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int DEFAULT = 0;
    public static final int ROUND = 2;

    private JointType() {
    }
}
