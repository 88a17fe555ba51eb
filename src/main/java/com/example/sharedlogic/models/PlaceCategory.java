/*
 * A named group of places that Gson can map. The two-argument constructor keeps the caller's list
 * as given, and the one-argument form starts with an empty list of capacity five.
 */
package com.example.sharedlogic.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlaceCategory {

    @SerializedName("categoryName")
    public String categoryName;
    @SerializedName("locationObjects")
    public List<LocationObject> locationObjects;


    public PlaceCategory(String categoryName, List<LocationObject> locationObjects) {
        this.categoryName = categoryName;
        this.locationObjects = locationObjects;
    }

    public PlaceCategory(String categoryName) {
        this.categoryName = categoryName;
        this.locationObjects = new ArrayList<>(5);
    }


}
