/*
 * Gson-mapped record of one live location share: a URL and a key, a start time and a time limit, a
 * flag and a LatLng list for a shared path, and a track string.
 */
package com.example.sharedlogic.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveLocationData {
    @SerializedName("dss")
    public String dss;

    @SerializedName("url")
    public String url;
    @SerializedName("startTime")
    public long startTime;
    @SerializedName("timeLimit")
    public long timeLimit;
    @SerializedName("path")
    public List<LatLng> path;
    @SerializedName("sharePath")
    public boolean sharePath;
    @SerializedName("key")
    public String key;

    @SerializedName("track")
    public String track;


}
