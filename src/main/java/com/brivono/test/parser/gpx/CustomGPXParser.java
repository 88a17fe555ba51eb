/*
 * Reads and writes location lists as GPX. parseData hands the stream to the GPX parser library and
 * maps each waypoint's position, name, description and time onto a LocationObject. convertData
 * builds a GPX 1.1 document by string concatenation, with one wpt element per object and its text
 * wrapped by cdata.
 */
package com.brivono.test.parser.gpx;

import android.text.TextUtils;

import com.example.sharedlogic.models.LocationObject;

import io.ticofab.androidgpxparser.parser.GPXParser;
import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CustomGPXParser {

    /**
     * Returns null when the parser yields nothing, the file has no waypoints, or any exception
     * occurs; tracks and routes are not read. The finally block closes the stream in every case,
     * so callers must not reuse it.
     */
    public static List<LocationObject> parseData(InputStream is) {
        try {
            List<LocationObject> poList = new ArrayList<>();
            GPXParser parser = new GPXParser();
            Gpx parsedGpx = parser.parse(is);

            if (parsedGpx == null) {
                return null;
            } else {
                if (parsedGpx.getWayPoints() != null && parsedGpx.getWayPoints().size() > 0) {
                    List<WayPoint> points = parsedGpx.getWayPoints();
                    for (WayPoint wayPoint : points) {
                        LocationObject po = new LocationObject();
                        po.latitude = wayPoint.getLatitude();
                        po.longitude = wayPoint.getLongitude();
                        po.name = wayPoint.getName();
                        po.description = wayPoint.getDesc();
                        po.originalName = wayPoint.getName();
                        DateTime time = wayPoint.getTime();
                        // Waypoints without a time leave timestamp at its default value.
                        if (time != null) {
                            po.timestamp = time.getMillis();
                        }
                        po.isNew = false;
                        poList.add(po);
                    }
                } else {
                    return null;
                }
            }
            return poList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The track name is built first but appended after the header and before the waypoints, giving
     * the single document-level name element.
     */
    public static String convertData(String trackName, List<LocationObject> list) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>");
        messageBuilder.append("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"My Location\" version=\"1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n");
        StringBuilder order = new StringBuilder();

        String name = "<name>" + cdata(trackName) + "</name>\n";
        for (LocationObject po : list) {
            order.append("<wpt lat=\"");
            order.append(po.getLocation().latitude);
            order.append("\" lon=\"");
            order.append(po.getLocation().longitude);
            order.append("\">");

            // Elevation is always written as 0.0; time appears only for a positive timestamp, and
            // name and desc only when their text is non-empty.
            order.append("<ele>0.0</ele>\n");
            if (po.timestamp > 0) {
                order.append("<time>");
                order.append(po.getGPXTime());
                order.append("</time>");
                order.append("\n");
            }
            if (!TextUtils.isEmpty(po.name)) {
                order.append("<name>");
                order.append(cdata(po.name));
                order.append("</name>\n");
            }
            if (!TextUtils.isEmpty(po.description)) {
                order.append("<desc>").append(cdata(po.description)).append("</desc>\n");
            }
            order.append("</wpt>\n");
        }

        messageBuilder.append(name);
        messageBuilder.append(order);
        messageBuilder.append("</gpx>");

        // Unlike the KML and GeoJSON writers, each ampersand becomes " + " with spaces, so "A&B"
        // turns into "A + B".
        String gpxData = messageBuilder.toString().replace("&", " + ");
        return gpxData;
    }

    /**
     * Any "]]>" inside the text would end the section early, so it is split across two sections:
     * "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>". String.valueOf turns a null into the text
     * "null".
     */
    private static String cdata(String text) {
        return "<![CDATA[" + String.valueOf(text).replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }
}
