package com.brivono.test.parser.kml;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.data.Geometry;
import com.google.maps.android.data.kml.KmlLineString;
import com.google.maps.android.data.kml.KmlMultiGeometry;
import com.google.maps.android.data.kml.KmlPlacemark;
import com.google.maps.android.data.kml.KmlPoint;
import com.google.maps.android.data.kml.KmlPolygon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A parser for placemarks and their geometries in the XML-based KML file format.
 */
public class KMLFeatureParser {
    /**
     * Used with String.matches, so the whole tag name must equal one alternative: "Point" matches,
     * "PointStyle" does not. Track and MultiTrack match, but createGeometry builds nothing for
     * them and returns null.
     */
    private static final String GEOMETRY_REGEX = "Point|LineString|Polygon|MultiGeometry|Track|MultiTrack";
    /**
     * The text of these tags is copied into the placemark's property map under the tag name.
     */
    private static final String PROPERTY_REGEX = "name|description|drawOrder|visibility|open|address|phoneNumber";
    private static final String STYLE_TAG = "Style";
    private static final String STYLE_URL_TAG = "styleUrl";
    private static final String COMPASS_REGEX = "north|south|east|west";
    private static final String EXTENDED_DATA = "ExtendedData";
    private static final String BOUNDARY_REGEX = "outerBoundaryIs|innerBoundaryIs";

    private static final String LAT_LNG_ALT_SEPARATOR = ",";

    /**
     * KML writes each tuple as lon,lat[,alt], hence longitude at index 0.
     */
    private static final int LATITUDE_INDEX = 1;
    private static final int LONGITUDE_INDEX = 0;
    private static final int ALTITUDE_INDEX = 2;


    /**
     * Creates a new {@link com.brivono.test.parser.kml.kml.KmlPlacemark} object from the current tag in the
     * passed in {@link XmlPullParser}
     *
     * @param parser XML Pull Parser
     * @return new {@link com.brivono.test.parser.kml.kml.KmlPlacemark}
     */
    static KmlPlacemark createPlacemark(XmlPullParser parser) throws IOException, XmlPullParserException {

        Geometry geometry = null;
        String styleUrl = null;


        HashMap<String, String> properties = new HashMap<>();

        // The parser must be inside a Placemark; this loops to its closing tag. If a placemark
        // holds several geometry tags, the last one wins.
        int eventType = parser.getEventType();
        while (!(eventType == XmlPullParser.END_TAG && parser.getName()
                .equals("Placemark"))) {
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals(STYLE_URL_TAG)) {
                    // Style reference of the placemark
                    styleUrl = parser.nextText();

                } else if (parser.getName().matches(GEOMETRY_REGEX)) {
                    // group check because kml can be in a MultiGeometry
                    geometry = createGeometry(parser, parser.getName());
                } else if (parser.getName().matches(PROPERTY_REGEX)) {
                    // nextText leaves the parser on this tag's end tag, so next() below continues
                    // after it. A repeated property tag overwrites the earlier value.
                    properties.put(parser.getName(), parser.nextText());
                } else if (parser.getName().equals(EXTENDED_DATA)) {
                    // Extended data shares the same map, so a Data element named like a plain
                    // property overwrites it when it comes later in the file.
                    properties.putAll(setExtendedDataProperties(parser));
                }
            }
            eventType = parser.next();
        }
        // The third argument is always null here.
        return new KmlPlacemark(geometry, styleUrl, null, properties);
    }

    private static float getRotation(XmlPullParser parser) throws IOException, XmlPullParserException {
        String rawBearing = parser.nextText();
        return -Float.parseFloat(rawBearing);
    }

    private static String getImageUrl(XmlPullParser parser) throws IOException, XmlPullParserException {
        String href = null;
        int eventType = parser.getEventType();

        while (!(eventType == XmlPullParser.END_TAG && parser.getName().equals("Icon"))) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("href")) {
                href = parser.nextText();
                break;
            }
            eventType = parser.next();
        }
        return href;
    }

    /**
     * Creates a new {@link Geometry} object of the passed in type from the current tag in the
     * passed in {@link XmlPullParser}.
     *
     * @param tag    type of geometry to be parsed
     * @param parser XML Pull Parser
     * @return new {@link Geometry}
     */
    private static Geometry createGeometry(XmlPullParser parser, String tag)
            throws IOException, XmlPullParserException {
        // The parser is on the geometry's start tag, so the first pass dispatches on that tag at
        // once. Returns null if the tag closes with no known geometry, e.g. Track.
        int eventType = parser.getEventType();
        while (!(eventType == XmlPullParser.END_TAG && parser.getName().equals(tag))) {
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("Point")) {
                    return createPoint(parser);
                } else if (parser.getName().equals("LineString")) {
                    return createLineString(parser);
                } else if (parser.getName().equals("Polygon")) {
                    return createPolygon(parser);
                } else if (parser.getName().equals("MultiGeometry")) {
                    // A nested MultiGeometry comes back here for each child, so nesting depth is
                    // limited only by the stack.
                    return createMultiGeometry(parser); // recursion
                }
            }
            eventType = parser.next();
        }
        return null;
    }

    /**
     * Sets the properties within the "ExtendedData" tag of the passed in {@link XmlPullParser}.
     *
     * @param parser XML Pull Parser
     */
    private static HashMap<String, String> setExtendedDataProperties(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Function should not be called if "ExtendedData" does not exist
        HashMap<String, String> prop = new HashMap<>();
        int eventType = parser.getEventType();
        String latestDataTag = null;

        while (!(eventType == XmlPullParser.END_TAG && parser.getName()
                .equals(EXTENDED_DATA))) {
            if (eventType == XmlPullParser.START_TAG) {
                // Each property is a "Data" tag with a "name" attribute and a nested "value" tag
                if (parser.getName().equals("Data")) {
                    // The name is held until its value tag and then cleared. A value with no named
                    // Data before it, or a second value under one Data, is ignored.
                    latestDataTag = parser.getAttributeValue(null, "name");
                } else if (parser.getName().equals("value") && latestDataTag != null) {
                    prop.put(latestDataTag, parser.nextText());
                    latestDataTag = null;
                }
            }
            eventType = parser.next();
        }
        return prop;
    }


    /**
     * Creates a new {@link KmlPoint} from the current tag in the passed in {@link XmlPullParser}.
     *
     * @param parser XML Pull Parser
     * @return new {@link KmlPoint}
     */
    private static KmlPoint createPoint(XmlPullParser parser) throws XmlPullParserException, IOException {
        LatLngAlt coordinates = null;
        int eventType = parser.getEventType();
        // "Point" tag may contain other tags, the last "coordinates" tag gives the position
        while (!(eventType == XmlPullParser.END_TAG && parser.getName()
                .equals("Point"))) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("coordinates")) {
                // A malformed tuple throws NumberFormatException or
                // ArrayIndexOutOfBoundsException, which propagates to the caller.
                coordinates = convertToLatLngAlt(parser.nextText());
            }
            eventType = parser.next();
        }
        return new KmlPoint(coordinates.latLng);
    }

    /**
     * Creates a new {@link KmlLineString} from the current tag in
     * the passed in {@link XmlPullParser}.
     *
     * @param parser XML Pull Parser
     * @return new {@link KmlLineString}
     */
    private static KmlLineString createLineString(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        ArrayList<LatLng> coordinates = new ArrayList<>();
        ArrayList<Double> altitude = new ArrayList<>();

        int eventType = parser.getEventType();
        while (!(eventType == XmlPullParser.END_TAG && parser.getName()
                .equals("LineString"))) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("coordinates")) {
                // Tuples from every coordinates tag inside the LineString are appended in document
                // order.
                for (LatLngAlt latLngAlt : convertToLatLngAltArray(parser.nextText())) {
                    coordinates.add(latLngAlt.latLng);
                    if (latLngAlt.altitude != null) {
                        altitude.add(latLngAlt.altitude);
                    }
                }
            }
            eventType = parser.next();
        }
        return new KmlLineString(coordinates);
    }

    /**
     * Creates a new {@link KmlPolygon} from the current tag in
     * the passed in {@link XmlPullParser}.
     *
     * @param parser XML Pull Parser
     * @return new {@link KmlPolygon}
     */
    private static KmlPolygon createPolygon(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        ArrayList<LatLng> outerBoundaryCoordinates = new ArrayList<>();
        List<List<LatLng>> innerBoundaryCoordinates = new ArrayList<>();
        // Starts false, so coordinates seen before any boundary tag are treated as an inner
        // boundary.
        Boolean isOuter = false;
        // When the first `Polygon` Tag is encountered
        int eventType = parser.getEventType();
        while (!(eventType == XmlPullParser.END_TAG && parser.getName()
                .equals("Polygon"))) {
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().matches(BOUNDARY_REGEX)) {
                    // set the tag to outer or inner boundary
                    isOuter = parser.getName().equals("outerBoundaryIs");
                } else if (parser.getName().equals("coordinates")) {
                    if (isOuter) {
                        // A later outer boundary replaces an earlier one, while inner boundaries
                        // accumulate.
                        outerBoundaryCoordinates = convertToLatLngArray(parser.nextText());
                    } else {
                        innerBoundaryCoordinates.add(convertToLatLngArray(parser.nextText()));
                    }
                }
            }
            eventType = parser.next();
        }
        return new KmlPolygon(outerBoundaryCoordinates, innerBoundaryCoordinates);
    }

    /**
     * Creates a new {@link KmlMultiGeometry} from this {@link XmlPullParser}.
     *
     * @param parser XML Pull Parser
     * @return new {@link KmlMultiGeometry}
     */
    private static KmlMultiGeometry createMultiGeometry(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        ArrayList<Geometry> geometries = new ArrayList<>();
        Geometry geometry;
        // Starting with next() skips the MultiGeometry start tag itself. Otherwise it would match
        // GEOMETRY_REGEX and recurse into this method without end.
        int eventType = parser.next();
        // "MultiGeometry" may have other tags, so find the Point, LineString, Polygon tags
        // and create objects for each
        while (!(eventType == XmlPullParser.END_TAG && parser.getName()
                .equals("MultiGeometry"))) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().matches(GEOMETRY_REGEX)) {
                // createGeometry stops on the child's own end tag. Null results, e.g. from Track,
                // are still added.
                geometry = createGeometry(parser, parser.getName());
                geometries.add(geometry);
            }
            eventType = parser.next();
        }
        return new KmlMultiGeometry(geometries);
    }

    /**
     * Converts a string of coordinates to an array of {@link LatLng} objects. The coordinates in the
     * raw string are separated by white space.
     *
     * @param coordinatesGroup raw coordinates in the form of lon,lat(,alt) separated by white space
     * @return array of {@link LatLng} objects for the coordinates object
     */
    private static ArrayList<LatLng> convertToLatLngArray(String coordinatesGroup) {
        ArrayList<LatLngAlt> latLngAlts = convertToLatLngAltArray(coordinatesGroup);
        ArrayList<LatLng> latLngs = new ArrayList<>();
        for (LatLngAlt latLngAlt : latLngAlts) {
            latLngs.add(latLngAlt.latLng);
        }
        return latLngs;
    }

    private static ArrayList<LatLngAlt> convertToLatLngAltArray(String rawLatLngAlts) {
        // coordinate split by whitespace
        ArrayList<LatLngAlt> coordinateArray = new ArrayList<>();
        // Trimming first prevents an empty leading token, so " 1,2  3,4 " gives ["1,2", "3,4"].
        String[] splitLatLngAlts = rawLatLngAlts.trim().split("(\\s+)");

        for (String coordinates : splitLatLngAlts) {
            coordinateArray.add(convertToLatLngAlt(coordinates));
        }
        return coordinateArray;
    }

    private static LatLngAlt convertToLatLngAlt(String rawLatLngAlt) {
        // default separator is comma
        return convertToLatLngAlt(rawLatLngAlt, LAT_LNG_ALT_SEPARATOR);
    }

    private static LatLngAlt convertToLatLngAlt(String rawLatLngAlt, String separator) {
        // coordinate split by separator
        String[] splitCoordinates = rawLatLngAlt.split(separator);
        Double latitude = Double.parseDouble(splitCoordinates[LATITUDE_INDEX]);
        Double longitude = Double.parseDouble(splitCoordinates[LONGITUDE_INDEX]);
        // "13.4,52.5,100" gives LatLng(52.5, 13.4) with altitude 100. "13.4,52.5" gives a null
        // altitude.
        Double altitude = (splitCoordinates.length > 2) ? Double.parseDouble(splitCoordinates[ALTITUDE_INDEX]) : null;
        LatLng latLng = new LatLng(latitude, longitude);
        return new LatLngAlt(latLng, altitude);
    }


    /**
     * Creates a {@link LatLngBounds} object using the given coordinates
     */
    private static LatLngBounds createLatLngBounds(Double north, Double south, Double east, Double west) {
        LatLng newSouth = new LatLng(south, west);
        LatLng newNorth = new LatLng(north, east);
        return new LatLngBounds(newSouth, newNorth);
    }

    /**
     * A position with an optional altitude, which is null when the tuple has only two values.
     */
    private static class LatLngAlt {
        public final LatLng latLng;
        public final Double altitude;

        LatLngAlt(LatLng latLng, Double altitude) {
            this.latLng = latLng;
            this.altitude = altitude;
        }
    }

}
