// Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps SDK, play-services-maps), which needs the Google Play
// services app that this machine lacks. A line on an in-memory GoogleMap, copied from the options it was added with (later
// changes to those options do not move it); remove() takes it off its map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;
import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final List<PatternItem> pattern;
    private final int jointType;
    private final Cap startCap;
    private final Cap endCap;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.pattern = options.getPattern() == null ? null : new ArrayList<>(options.getPattern());
        this.jointType = options.getJointType();
        this.startCap = options.getStartCap();
        this.endCap = options.getEndCap();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public int getJointType() {
        return jointType;
    }

    public Cap getStartCap() {
        return startCap;
    }

    public Cap getEndCap() {
        return endCap;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
