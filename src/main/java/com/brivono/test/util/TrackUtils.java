package com.brivono.test.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

import app.tracking.TrackPoint;

/**
 * Helpers for recorded tracks.
 */
public class TrackUtils {

    /**
     * Drops the points that lie within tolerance metres of the line through their neighbours
     * (Douglas-Peucker, as PolyUtil.simplify); the first and last points always stay. The kept
     * points are the given objects, in their order.
     */
    public static List<TrackPoint> simplify(List<TrackPoint> points, double tolerance) {
        if (points.size() < 3) {
            return points;
        }
        List<LatLng> line = new ArrayList<>(points.size());
        for (TrackPoint point : points) {
            line.add(point.latLng());
        }
        List<LatLng> kept = PolyUtil.simplify(line, tolerance);
        List<TrackPoint> result = new ArrayList<>(kept.size());
        int next = 0;
        for (int i = 0; i < points.size() && next < kept.size(); i++) {
            if (line.get(i).equals(kept.get(next))) {
                result.add(points.get(i));
                next++;
            }
        }
        return result;
    }
}
