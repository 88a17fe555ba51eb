// Stand-in for io.ticofab.androidgpxparser.parser.domain.Gpx (the android-gpx-parser library, not served here). A parsed
// GPX document: its waypoints.
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Gpx {
    private final List<WayPoint> wayPoints;

    public Gpx(List<WayPoint> wayPoints) {
        this.wayPoints = wayPoints;
    }

    public List<WayPoint> getWayPoints() {
        return wayPoints;
    }
}
