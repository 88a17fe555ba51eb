package com.brivono.test.live.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A position as the live-location backend takes and gives it: a fix to share, or the latest position
 * of a followed session with its resultCode (200, or 410 expired, 404 unknown), path and update time.
 */
public class LocationData {
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    @SerializedName("accuracy")
    public int accuracy;
    @SerializedName("path")
    public List<LatLng> path;
    @SerializedName("resultCode")
    public int resultCode;
    @SerializedName("updateTime")
    public long updateTime;

    public LocationData() {
    }

    public LocationData(double lat, double lng, int accuracy) {
        this.lat = lat;
        this.lng = lng;
        this.accuracy = accuracy;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public List<LatLng> getPath() {
        return path;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
