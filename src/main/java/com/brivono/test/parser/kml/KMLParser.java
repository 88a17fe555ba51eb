/*
 * Reads and writes location lists as KML. parseData sets up an Android pull parser over the stream
 * and lets InternalKMLParser build containers and placemarks. It then flattens them depth first
 * into LocationObject instances through fromPlaceMark, which keeps only point placemarks.
 * convertData writes a KML 2.2 Document with one Placemark per object, using the property and
 * ExtendedData names that fromPlaceMark looks up.
 */
package com.brivono.test.parser.kml;

import android.text.TextUtils;
import android.util.Xml;

import com.google.android.gms.maps.model.LatLng;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.parser.kml.kml.InternalKMLParser;
import com.brivono.test.parser.kml.kml.KmlContainer;
import com.brivono.test.parser.kml.kml.KmlPlacemark;
import com.brivono.test.parser.kml.kml.KmlPoint;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLParser {
    private static final String ns = "";

    public static List<LocationObject> parseData(InputStream is) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, tag names are reported as written, prefixes included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the document.
            parser.setInput(is, null);
            // Moves to the root element before InternalKMLParser takes over.
            parser.nextTag();
            return parseKMLData(parser);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        // Null signals any read or parse failure; the finally block has already closed the stream.
        return null;
    }

    /**
     * Returns null for a placemark with no geometry, or with a geometry that is not a KmlPoint,
     * because the failed cast is caught. Errors while reading properties after the object is
     * created are swallowed, so a partly filled object is still returned.
     */
    private static LocationObject fromPlaceMark(KmlPlacemark kmlPlacemark) {
        LocationObject po = null;
        try {
            KmlPoint point = (KmlPoint) kmlPlacemark.getGeometry();
            if (point == null) {
                return po;
            }
            po = new LocationObject(new LatLng(point.getGeometryObject().latitude, point.getGeometryObject().longitude));
        } catch (Exception e) {
            return po;
        }
        try {
            po.setIsNew(false);

            if (kmlPlacemark.hasProperty("name")) {
                po.name = kmlPlacemark.getProperty("name");
            }

            // A snippet takes precedence over description when both are present.
            if (kmlPlacemark.hasProperty("snippet")) {
                po.description = kmlPlacemark.getProperty("snippet");
            } else if (kmlPlacemark.hasProperty("description")) {
                po.description = kmlPlacemark.getProperty("description");
            }

            if (kmlPlacemark.hasProperty("address")) {
                po.address = kmlPlacemark.getProperty("address");
            }

            // Unlike the GeoJSON reader, any integer is accepted here with no range check;
            // non-numeric text is ignored.
            if (kmlPlacemark.hasProperty("extra_type")) {
                try {
                    po.type = Integer.parseInt(kmlPlacemark.getProperty("extra_type"));
                } catch (Exception he) {
                }
            }
            // Read as epoch milliseconds, matching the raw value convertData writes; the
            // create_time text is not parsed.
            if (kmlPlacemark.hasProperty("timestamp")) {
                try {
                    po.timestamp = Long.parseLong(kmlPlacemark.getProperty("timestamp"));
                } catch (Exception he) {
                }
            }
            if (kmlPlacemark.hasProperty("")) {
            }
        } catch (Exception e) {
        }
        return po;
    }

    /**
     * Recursive: a container's own placemarks come first, followed by the results of each nested
     * container in order, so the list is a depth-first flattening.
     */
    private static List<LocationObject> parseContainer(KmlContainer kmlContainer) {
        List<LocationObject> poList = new ArrayList<>();
        if (kmlContainer.getPlacemarks() != null) {
            for (KmlPlacemark placemark : kmlContainer.getPlacemarks()) {
                LocationObject po = fromPlaceMark(placemark);
                if (po != null) {
                    poList.add(po);
                }
            }
        }
        if (kmlContainer.getContainers() != null) {
            for (KmlContainer container : kmlContainer.getContainers()) {
                List<LocationObject> mList = parseContainer(container);
                poList.addAll(mList);
            }
        }
        return poList;
    }

    private static List<LocationObject> parseKMLData(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<LocationObject> poList = new ArrayList<>();
        InternalKMLParser kmlParser = new InternalKMLParser(parser);
        kmlParser.parseKml();

        // Container contents are listed before top-level placemarks, which follow in the iteration
        // order of the placemark map.
        for (KmlContainer kmlContainer : kmlParser.getContainers()) {
            // Containers may hold placemarks and further nested containers
            List<LocationObject> list = parseContainer(kmlContainer);
            poList.addAll(list);
        }
        for (Map.Entry<KmlPlacemark, Object> placemarkEntry : kmlParser.getPlacemarks().entrySet()) {
            KmlPlacemark placemark = placemarkEntry.getKey();
            LocationObject po = fromPlaceMark(placemark);
            if (po != null) {
                poList.add(po);
            }
        }
        return poList;
    }


    public static String convertData(List<LocationObject> list) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        messageBuilder.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\"> ");
        messageBuilder.append("<Document>");

        StringBuilder order = new StringBuilder();

        for (LocationObject po : list) {
            order.append("<Placemark>");
            order.append("<Point>");
            order.append("<coordinates>");
            // KML coordinates put longitude first and carry no altitude here, so latitude 52.5 and
            // longitude 13.4 are written as 13.4,52.5.
            order.append(po.longitude);
            order.append(",");
            order.append(po.latitude);
            order.append("</coordinates>");
            order.append("</Point>");
            if (!TextUtils.isEmpty(po.name)) {
                order.append("<name>");
                order.append(cdata(po.name));
                order.append("</name>");
            }
            if (!TextUtils.isEmpty(po.description)) {
                order.append("<description>");
                order.append(cdata(po.description));
                order.append("</description>");
            }
            if (!TextUtils.isEmpty(po.address)) {
                order.append("<address>");
                order.append(cdata(po.address));
                order.append("</address>");
            }
            // extra_type is always written; create_time and timestamp are written only for a
            // positive timestamp.
            order.append("<ExtendedData>");
            order.append("<Data name=\"extra_type\"><value>");
            order.append(po.type);
            order.append("</value></Data>");

            if (po.timestamp > 0) {
                order.append("<Data name=\"create_time\"><value>");
                order.append(po.getGPXTime());
                order.append("</value></Data>");

                order.append("<Data name=\"timestamp\"><value>");
                order.append(po.timestamp);
                order.append("</value></Data>");
            }
            order.append("</ExtendedData>");
            order.append("</Placemark>\n");
        }

        messageBuilder.append(order);
        messageBuilder.append("</Document>");
        messageBuilder.append("</kml>");

        // Every ampersand in the finished document, including those inside CDATA text, is replaced
        // with a plus.
        String kmlData = messageBuilder.toString().replace("&", "+");
        return kmlData;
    }

    /**
     * Callers check for empty text first, so text is never null here. Any "]]>" is split across
     * two sections so it cannot close the CDATA early.
     */
    private static String cdata(String text) {
        return "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }
}
