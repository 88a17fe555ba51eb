/*
 * A parcelable Gson model holding two address strings, written to and read from a Parcel in the
 * same order.
 */
package com.example.sharedlogic.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The address found for a position: the whole address line, and the street when the geocoder gives one.
 */
public class AddressObject implements Parcelable {

    /**
     * Gson maps these fields to the JSON keys "address" and "street".
     */
    @SerializedName("address")
    public String address;
    @SerializedName("street")
    public String street;

    public static final Creator<AddressObject> CREATOR = new Creator<AddressObject>() {
        @Override
        public AddressObject createFromParcel(Parcel in) {
            return new AddressObject(in);
        }

        @Override
        public AddressObject[] newArray(int size) {
            return new AddressObject[size];
        }
    };

    /**
     * For callers that fill the public fields themselves.
     */
    public AddressObject() {
    }

    /**
     * Reads in the order writeToParcel writes, address then street; changing one order without the
     * other swaps the fields.
     */
    protected AddressObject(Parcel in) {
        address = in.readString();
        street = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(address);
        parcel.writeString(street);
    }
}
