/*
 * Parses JSON strings into typed lists through GsonHolder, and adds two small map and device
 * helpers. Each parser returns an empty list instead of null. An input that Gson maps to null,
 * such as an empty string, is replaced with an empty list. Any parse exception is logged to
 * Crashlytics before the same empty fallback is returned, so a corrupt stored value never reaches
 * the caller as an exception.
 */
package com.example.sharedlogic.util;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.example.sharedlogic.models.DirectionData;
import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.models.PlaceCategory;
import com.example.sharedlogic.models.PlacesTypes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationsJsonParserHelper {

    public static @NonNull List<LocationObject> getListOfLocationsFromJSONString(String json) {
        try {
            // The anonymous TypeToken subclass keeps the List element type at runtime, which
            // List.class alone could not supply. Each parser below repeats this pattern with its
            // own element type.
            List<LocationObject> response = GsonHolder.fromJson(json, new TypeToken<List<LocationObject>>() {}.getType());

            if(response == null)
                response = new ArrayList<>();

            return response;
        }catch (Exception ex){
            Crashlytics.logException(ex);
            return new ArrayList<>();
        }
    }

    public static @NonNull List<PlaceCategory> getCategoriesListFromJSON(String json){
        try {
            List<PlaceCategory> response = GsonHolder.fromJson(json, new TypeToken<List<PlaceCategory>>() {}.getType());

            if(response == null)
                response = new ArrayList<>();

            return response;
        }catch (Exception ex){
            Crashlytics.logException(ex);
            return new ArrayList<>();
        }
    }

    public static @NonNull List<PlacesTypes.CustomType> getCustomTypes(String json){
        try {
            List<PlacesTypes.CustomType> response = GsonHolder.fromJson(json, new TypeToken<List<PlacesTypes.CustomType>>() {}.getType());

            if(response == null)
                response = new ArrayList<>();

            return response;
        }catch (Exception ex){
            Crashlytics.logException(ex);
            return new ArrayList<>();
        }
    }

    public static @NonNull List<String> parseListString(String json) {
        try {
            List<String> response = GsonHolder.fromJson(json, new TypeToken<List<String>>() {}.getType());

            if(response == null)
                response = new ArrayList<>();

            return response;
        }catch (Exception ex){
            Crashlytics.logException(ex);
            return new ArrayList<>();
        }
    }

    /**
     * Builds a square around center by moving radius times √2 metres along the diagonals: heading
     * 225 gives the southwest corner and heading 45 the northeast one. Each side then lies radius
     * metres from the center. For example, radius 1000 gives a diagonal offset of about 1414 m.
     */
    public static LatLngBounds toBounds(LatLng center, double radius) {
        LatLng southwest = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 225);
        LatLng northeast = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 45);
        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Uses the same null and failure handling as the parsers above, so the result is never null.
     */
    public static List<DirectionData> getListOfDirectionsFromJSONString(String json) {
        try {
            List<DirectionData> response = GsonHolder.fromJson(json, new TypeToken<List<DirectionData>>() {}.getType());

            if(response == null)
                response = new ArrayList<>();

            return response;
        }catch (Exception ex){
            Crashlytics.logException(ex);
            return new ArrayList<>();
        }
    }

    /**
     * getSystemService can return null; that case is treated as power save being off.
     */
    public static boolean isPowerSaveMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if(pm != null) {
            return pm.isPowerSaveMode();
        } else
            return false;
    }
}
