/*
 * Static helpers: two parse a JSON array with Gson into a list and fall back to an empty list, and
 * toBounds builds a square LatLngBounds around a center point.
 */
package com.example.sharedlogic.util;

import com.example.sharedlogic.models.DirectionData;
import com.example.sharedlogic.models.LocationObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "SimplifiableIfStatement"})
public class Utils {
    public static List<DirectionData> getListOfDirectionsFromJSONString(String s){
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // DirectionData elements rather than maps.
            Type type = new TypeToken<List<DirectionData>>() {}.getType();
            List<DirectionData> data = new Gson().fromJson(s, type);
            // Gson returns null for null or empty input, and an empty list is used instead, so
            // callers never get null.
            if (data == null){
                data = new ArrayList<>();
            }
            return data;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }


    public static List<LocationObject> getListOfLocationsFromJSONString(String s){
        try {
            Type type = new TypeToken<List<LocationObject>>() {}.getType();
            List<LocationObject> data = new Gson().fromJson(s, type);
            if (data == null){
                data = new ArrayList<>();
            }
            return data;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }


    // The returned box encloses a circle of the given radius around center.
    public static LatLngBounds toBounds(LatLng center, double radiusInMeters) {
        // The corner distance is radius times √2, so the square's half-side equals the radius. For
        // 1000 m, each corner lies about 1414.2 m from the center at bearing 225 (southwest) or 45
        // (northeast), giving a box roughly 2000 m wide.
        double distanceFromCenterToCorner = radiusInMeters * Math.sqrt(2.0);
        LatLng southwestCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0);
        return new LatLngBounds(southwestCorner, northeastCorner);
    }


}
