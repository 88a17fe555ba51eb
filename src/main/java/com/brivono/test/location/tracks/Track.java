/*
 * Holds a recorded route as an ordered list of LatLng points, together with a creation time in
 * milliseconds and a date string formatted from that time, and can rebuild the points from an
 * encoded polyline string. Equality and hashing look only at the formatted date, so tracks whose
 * times format to the same string compare equal. The distance method sums the spherical lengths of
 * consecutive segments in metres. The simplify method thins long tracks in place with a
 * Douglas-Peucker style split that keeps only points lying more than 5 metres off the chord
 * between kept neighbours.
 */
package com.brivono.test.location.tracks;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.brivono.test.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;

import unnamed.StringUtils;

public class Track {

    public String path;
    public long id;
    public long timestamp;
    private String date;
    private List<LatLng> locations;

    /**
     * Stamps the current time, and formats the date from the same Calendar so that timestamp and
     * date agree.
     */
    public Track() {
        Calendar now = Calendar.getInstance();
        this.timestamp = now.getTimeInMillis();
        this.date = DateFormatUtils.dateToString(now.getTime());
        this.locations = new ArrayList<LatLng>();
    }

    /**
     * Rebuilds a stored track. The date is derived from the given timestamp, and a null path gives
     * an empty growable list. The path string is kept as given and is not updated later by
     * addLocation or simplify.
     */
    public Track(long id, long timestamp, String path) {
        this.id = id;
        this.timestamp = timestamp;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        this.date = DateFormatUtils.dateToString(cal.getTime());

        this.path = path;
        if (this.path != null) {
            this.locations = PolyUtil.decode(this.path);
        } else {
            this.locations = new ArrayList<LatLng>(0);
        }
    }

    public void addLocation(LatLng location) {
        locations.add(location);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Track track = (Track) o;

        // Tracks are equal only by their formatted date, consistent with hashCode below; id,
        // timestamp and points are ignored.
        if (!date.equals(track.date)) return false;

        return true;
    }

    public String getDate() {
        return date;
    }

    /**
     * Fewer than two points means no segment, so the result is 0. For points A, B and C the result
     * is d(A,B) + d(B,C).
     */
    public double getDistanceTravaled() {
        if (locations.size() < 2) {
            return 0;
        }

        LatLng previousPoint = null;
        double sum = 0;

        for (LatLng location : locations) {
            if (previousPoint != null) {
                double dis = SphericalUtil.computeDistanceBetween(previousPoint, location);
                sum += dis;
            }
            previousPoint = location;
        }

        return sum;
    }

    public List<LatLng> getLocations() {
        return locations;
    }

    /**
     * A single point counts as no track, matching the two-point minimum used for distance.
     */
    public boolean hasLocations() {
        return locations != null && locations.size() > 1;
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    /**
     * Stores the caller's list itself, so later addLocation or simplify calls act on or replace
     * that same reference.
     */
    public void setLocations(List<LatLng> locations) {
        this.locations = locations;
    }

    public void simplify() {
        // Only tracks with more than 20 points are thinned; shorter ones are left untouched.
        if (locations.size() > 20) {
            // if the geodesic is closed, we have to view things a little
            // differently. Fake out the algorithm by "cutting" the first point
            // short of the re-join, pinning the actual first point separately.

            // Get the points of the line

            final List<LatLng> points = locations;
            final int numPoints = points.size();
            if (numPoints < 1) {
                throw new IllegalArgumentException(
                        "Polyline must have at least 1 point");
            }
            // A closed loop has a first point equal to its last point. The last point is nudged by
            // 1e-11 degrees so the first chord has a real length, and the original is restored
            // after the scan. Note that this edits the track's own list.
            final boolean isClosed = points.get(0).equals(
                    (LatLng) StringUtils.getFromEnd(1, points));
            LatLng originalLast = null;
            if (isClosed) {
                originalLast = (LatLng) StringUtils.getFromEnd(1, points);
                points.remove(points.size() - 1);
                points.add(new LatLng(originalLast.latitude + 0.00000000001,
                        originalLast.longitude + 0.00000000001));
            }
            // Points known to be kept
            final Stack<int[]> keepers = new Stack<int[]>();
            // Maximum height (out of plane) of each point. Initialize to 1 for
            // points known to be keepers
            final double[] planeHeights = new double[numPoints];
            // A nonzero height marks a point as kept, so both endpoints always survive.
            planeHeights[0] = 1.0f;
            planeHeights[numPoints - 1] = 1.0f;
            if (numPoints > 2) {
                // Each stack entry is a [first, last] index pair. A popped interval is scanned for
                // its interior point farthest from the chord between its two ends.
                keepers.push(new int[] {0, numPoints - 1});
                while (keepers.size() > 0) {

                    // Process the line knowing that it's maximum interval should
                    // be from firstPoint to lastPoint, though at the start of the
                    // process, those will always be the fist and last point,
                    // respectively.
                    final int[] stack = keepers.pop();

                    double maxDist = 0;
                    int maxIndex = 0;
                    for (int i = stack[0] + 1; i < stack[1]; ++i) {
                        final LatLng p = points.get(i);
                        final LatLng firstPoint = points.get(stack[0]);
                        final LatLng lastPoint = points.get(stack[1]);
                        final double dist;
                        // When the two ends coincide, the chord is a single point, so the plain
                        // point-to-point distance is used instead.
                        if (firstPoint.equals(lastPoint)) {
                            dist = SphericalUtil.computeDistanceBetween(lastPoint, p);
                        } else {
                            final double y1 = Math.toRadians(p.latitude);
                            final double x1 = Math.toRadians(p.longitude);
                            final double y2 = Math.toRadians(firstPoint.latitude);
                            final double x2 = Math.toRadians(firstPoint.longitude);
                            final double y3 = Math.toRadians(lastPoint.latitude);
                            final double x3 = Math.toRadians(lastPoint.longitude);

                            // Project p onto the segment, with longitudes scaled by the
                            // cosine of the first point's latitude
                            final double cosLat = Math.cos(y2);
                            final double dy = y3 - y2;
                            final double dx = (x3 - x2) * cosLat;
                            // t2 is the projection parameter on a flat plane in radians, with
                            // longitudes scaled by cos(lat). For first (0,0), last (0,2) and p
                            // (1,1): cosLat = 1 and dy = 0, so t2 = (1·2)/(2·2) = 0.5, which
                            // projects onto (0,1).
                            final double t2 = ((x1 - x2) * cosLat * dx + (y1 - y2) * dy)
                                    / (dx * dx + dy * dy);
                            final LatLng projection;
                            // Values of t2 outside 0..1 are clamped, so the measured distance is
                            // to the segment rather than to the infinite line.
                            if (t2 <= 0.0) {
                                projection = firstPoint;
                            } else if (t2 >= 1.0) {
                                projection = lastPoint;
                            } else {
                                final LatLng between = new LatLng(firstPoint.latitude
                                        + (lastPoint.latitude - firstPoint.latitude) * t2,
                                        firstPoint.longitude
                                                + (lastPoint.longitude - firstPoint.longitude) * t2);
                                projection = between;
                            }
                            dist = SphericalUtil.computeDistanceBetween(p, projection);
                        }
                        if (dist > maxDist) {
                            maxIndex = i;
                            maxDist = dist;
                        }
                    }

                    // If the farthest point is within 5 metres, every interior point of the
                    // interval is dropped. Otherwise that point is kept and both halves are
                    // queued; the order in which they are processed does not change the result.
                    if (maxDist > 5) {

                        // Split the holding container at the found index and
                        // push both to the stack. The holding container no longer
                        // has a use after this point.

                        planeHeights[maxIndex] = maxDist;
                        keepers.push(new int[] {stack[0], maxIndex});
                        keepers.push(new int[] {maxIndex, stack[1]});

                    }
                }
            }
            // Puts back the exact closing coordinate, so the loop still ends on its start point.
            if (isClosed) {
                points.remove(points.size() - 1);
                points.add(originalLast);
            }
            // Marked points are copied in their original order; this relies on planeHeights being
            // indexed like points.
            List<LatLng> resultList = new ArrayList<LatLng>();
            int i = 0;
            for (final LatLng p : points) {
                if (planeHeights[i] != 0.0) {
                    resultList.add(p);
                }
                ++i;
            }
            // The locations list is replaced, but the path string is not re-encoded.
            this.locations = resultList;
        }
    }


}
