/*
 * Turns a list of LocationObject values into a GeoJSON FeatureCollection laid out for Gson
 * serialization. The constructor wraps each object in a feature whose properties copy its text
 * fields and type, and whose geometry is a Point.
 */
package com.brivono.test.parser.geojson;

import com.google.gson.annotations.SerializedName;
import com.example.sharedlogic.models.LocationObject;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonObject {
    @SerializedName("type")
    public String type = "FeatureCollection";

    @SerializedName("features")
    public List<GeoJSONFeature> features;

    public GeoJsonObject(List<LocationObject> list) {
        // Sized to the input and filled in list order, so features keep the caller's ordering; a
        // null list throws here.
        features = new ArrayList<>(list.size());
        for (LocationObject po : list) {
            features.add(new GeoJSONFeature(po));
        }
    }

    public static class GeoJSONFeature {
        @SerializedName("type")
        public String type = "Feature";

        public GeoJSONProperties properties;
        public GeoJSONGeometry geometry;

        public GeoJSONFeature(LocationObject po) {
            properties = new GeoJSONProperties();
            properties.description = po.description;
            properties.name = po.name;
            properties.extra_type = po.type;
            properties.address = po.address;
            // Stored as the string returned by getTimeString, not as the raw timestamp.
            properties.create_time = po.getTimeString();
            geometry = new GeoJSONGeometry(po.longitude, po.latitude);
        }
    }

    public static class GeoJSONProperties {
        public String address;
        public String create_time;
        public String description;
        public int extra_type;
        public String name;
    }

    public static class GeoJSONGeometry {
        public String type = "Point";

        // Longitude, latitude and an altitude that is left at 0
        public double[] coordinates = new double[3];

        public GeoJSONGeometry(double longitude, double latitude) {
            // GeoJSON positions put longitude first, so a point at latitude 52.5, longitude 13.4
            // is written as [13.4, 52.5, 0.0].
            coordinates[0] = longitude;
            coordinates[1] = latitude;
        }
    }
}
