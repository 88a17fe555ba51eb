/*
 * Carries one place result, filled by Gson from the JSON keys in its annotations and passed
 * between Android components as a Parcelable. A Parcel stores no field names, so writeToParcel and
 * the Parcel constructor must handle the six fields in the same order.
 */
package com.example.sharedlogic.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class ExplorePlaceItem implements Parcelable {
    @SerializedName("name")
    public String name;
    @SerializedName("place_id")
    public String place_id;
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;
    @SerializedName("rating")
    public float rating;
    @SerializedName("address")
    public String address;

    /**
     * Reads in exactly the order writeToParcel writes: name, place_id, lat, lng, rating, address.
     * A change on one side needs the same change on the other.
     */
    protected ExplorePlaceItem(Parcel in) {
        name = in.readString();
        place_id = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        rating = in.readFloat();
        address = in.readString();
    }

    public static final Creator<ExplorePlaceItem> CREATOR = new Creator<ExplorePlaceItem>() {
        @Override
        public ExplorePlaceItem createFromParcel(Parcel in) {
            return new ExplorePlaceItem(in);
        }

        @Override
        public ExplorePlaceItem[] newArray(int size) {
            return new ExplorePlaceItem[size];
        }
    };

    /**
     * Builds a new LatLng on each call; LocationObject(ExplorePlaceItem) takes its coordinates
     * through this method.
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(place_id);
        parcel.writeDouble(lat);
        parcel.writeDouble(lng);
        parcel.writeFloat(rating);
        parcel.writeString(address);
    }
}
