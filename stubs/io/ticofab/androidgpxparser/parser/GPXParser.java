// Stand-in for io.ticofab.androidgpxparser.parser.GPXParser (the android-gpx-parser library, not served here). Reads the
// waypoints (<wpt> under <gpx>: lat, lon, name, desc, time) of a GPX document with XmlPullParser; other elements are skipped.
package io.ticofab.androidgpxparser.parser;

import android.util.Xml;

import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GPXParser {
    /** GPX times are UTC; one without an offset is read as UTC (a fixed chronology: no time-zone data needed). */
    private static final DateTimeFormatter TIME = ISODateTimeFormat.dateTimeParser().withChronology(ISOChronology.getInstanceUTC());

    public Gpx parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "gpx");
        List<WayPoint> wayPoints = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            // Only wpt elements are kept here; the library's own parser also reads tracks, routes
            // and metadata into Gpx, which this one skips whole, along with a waypoint's other
            // children such as ele.
            if ("wpt".equals(parser.getName())) wayPoints.add(readWayPoint(parser));
            else skip(parser);
        }
        return new Gpx(wayPoints);
    }

    private WayPoint readWayPoint(XmlPullParser parser) throws XmlPullParserException, IOException {
        Double lat = Double.valueOf(parser.getAttributeValue(null, "lat"));
        Double lon = Double.valueOf(parser.getAttributeValue(null, "lon"));
        String name = null;
        String desc = null;
        DateTime time = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            switch (parser.getName()) {
                case "name": name = parser.nextText(); break;
                case "desc": desc = parser.nextText(); break;
                case "time": time = new DateTime(TIME.parseMillis(parser.nextText().trim()), DateTimeZone.UTC); break;
                default: skip(parser);
            }
        }
        return new WayPoint(lat, lon, name, desc, time);
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
        }
    }
}
