/*
 * Reads and writes location lists as GeoJSON. parseData walks a FeatureCollection string with
 * org.json and keeps only Point features that carry a properties object. From each it copies name,
 * description, type, address and an ISO-8601 create_time into a LocationObject. convertData goes
 * the other way through GeoJsonObject and Gson.
 */
package com.brivono.test.parser.geojson;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.util.GsonHolder;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;

public class GeoJsonParser {

    /**
     * True when the key exists and its value is not JSON null; an empty string still counts as
     * present.
     */
    private static boolean isNotEmpty(JSONObject jsonObject, String name) {
        return jsonObject.has(name) && !jsonObject.isNull(name);
    }

    /**
     * Returns null when the text is not valid JSON, when the top-level type is not exactly
     * FeatureCollection (case-sensitive, unlike the Feature and Point checks below), or when
     * features is missing. Any exception while reading an element, such as a non-object feature or
     * a non-numeric coordinate, also discards the whole result.
     */
    public static List<LocationObject> parseData(String data) {
        try {
            JSONObject obj = new JSONObject(data);

            if (isNotEmpty(obj, "type") && obj.getString("type").equals("FeatureCollection") &&
                    isNotEmpty(obj, "features")) {
                JSONArray features = obj.getJSONArray("features");

                List<LocationObject> poList = new ArrayList<>();
                for (int i = 0; i < features.length(); i++) {
                    JSONObject feature = features.getJSONObject(i);

                    if (isNotEmpty(feature, "type") && feature.getString("type").equalsIgnoreCase("Feature") &&
                            isNotEmpty(feature, "geometry")) {

                        JSONObject geometry = feature.getJSONObject("geometry");
                        if (isNotEmpty(geometry, "type") && geometry.getString("type").equalsIgnoreCase("Point") &&
                                isNotEmpty(geometry, "coordinates")) {
                            JSONArray coordinates = geometry.getJSONArray("coordinates");
                            // At least two numbers are needed; index 0 is longitude and index 1
                            // latitude, so [13.4, 52.5] becomes LatLng(52.5, 13.4) and any
                            // altitude is ignored.
                            if (coordinates.length() > 1) {
                                LatLng latLng = new LatLng(coordinates.getDouble(1), coordinates.getDouble(0));
                                LocationObject po = new LocationObject(latLng);

                                // The object is added only inside this block, so a feature without
                                // properties is skipped even when its geometry is valid.
                                if (isNotEmpty(feature, "properties")) {
                                    JSONObject properties = feature.getJSONObject("properties");

                                    if (isNotEmpty(properties, "name")) {
                                        po.name = properties.getString("name");
                                    }

                                    if (isNotEmpty(properties, "description")) {
                                        po.description = properties.getString("description");
                                    }

                                    if (isNotEmpty(properties, "extra_type")) {
                                        int type = properties.getInt("extra_type");
                                        // Values outside 0..4 leave the type at whatever value a
                                        // new LocationObject starts with.
                                        if (type >= 0 && type <= 4) {
                                            po.type = type;
                                        }
                                    }

                                    if (isNotEmpty(properties, "address")) {
                                        po.address = properties.getString("address");
                                    }

                                    if (isNotEmpty(properties, "create_time")) {
                                        // A bad or unparseable date is logged and skipped, so the
                                        // point is still kept.
                                        try {
                                            if (!TextUtils.isEmpty(properties.getString("create_time"))) {
                                                DateTimeFormatter parser2 = ISODateTimeFormat.dateTimeParser();
                                                DateTime dt = parser2.parseDateTime(properties.getString("create_time"));
                                                if (dt != null) {
                                                    po.timestamp = dt.getMillis();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    po.isNew = false;
                                    poList.add(po);
                                }
                            }
                        }
                    }
                }
                return poList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String convertData(List<LocationObject> list) {
        GeoJsonObject geoJsonObject = new GeoJsonObject(list);
        // Every ampersand in the serialized text is swapped for a plus, so a name like "A & B"
        // comes out as "A + B".
        String data = GsonHolder.toJson(geoJsonObject).replace("&", "+");
        return data;
    }
}
