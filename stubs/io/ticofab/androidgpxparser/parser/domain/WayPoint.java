// Stand-in for io.ticofab.androidgpxparser.parser.domain.WayPoint (the android-gpx-parser library, not served here). One
// <wpt> of a GPX document; name, desc and time are null when absent.
package io.ticofab.androidgpxparser.parser.domain;

import org.joda.time.DateTime;

public class WayPoint {
    private final Double latitude;
    private final Double longitude;
    private final String name;
    private final String desc;
    private final DateTime time;

    public WayPoint(Double latitude, Double longitude, String name, String desc, DateTime time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.desc = desc;
        this.time = time;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public DateTime getTime() {
        return time;
    }
}
