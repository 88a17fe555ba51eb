/*
 * Static helpers that persist the map type and the saved places list through the shared
 * PrefsHelper singleton. The map type is stored as an int, and the places list as one JSON string.
 */
package com.brivono.test.utils;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.util.LocationsJsonParserHelper;
import com.example.sharedlogic.util.PrefsHelper;

import java.util.List;

public class LocalDataHelper {

    private static String PLACES = "places";
    private static String CURRENT_MAP_TYPE = "map_type";

    public static int getMapType() {
        // Returns MAP_TYPE_NORMAL when no map type has been stored.
        return PrefsHelper.getInstance().getInt(CURRENT_MAP_TYPE, GoogleMap.MAP_TYPE_NORMAL);
    }

    public static void setMapType(int type) {
        PrefsHelper.getInstance().store(CURRENT_MAP_TYPE, type);
    }

    public static List<LocationObject> getPlacesList() {
        // Passes an empty string to the parser when no places have been saved yet.
        return LocationsJsonParserHelper.getListOfLocationsFromJSONString(PrefsHelper.getInstance().getString(PLACES, ""));
    }

    public static void storePlacesList(List<LocationObject> list) {
        // Written with Gson but read by LocationsJsonParserHelper, so both must agree on the JSON
        // shape.
        PrefsHelper.getInstance().store(PLACES, new Gson().toJson(list));
    }


}
