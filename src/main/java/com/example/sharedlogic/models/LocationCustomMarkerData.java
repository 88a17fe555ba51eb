/*
 * Describes a custom map marker as a shape type and a colour code, and can be Gson-mapped or
 * parcelled. equals and hashCode use both ints, so two instances with the same pair act as one
 * key, and MarkerCreator caches generated icons under that key.
 */
package com.example.sharedlogic.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationCustomMarkerData implements Parcelable {

    public static final int TYPE_CIRCLE = 11;
    public static final int COLOR_BLUE = 1;
    public static final int COLOR_GREEN = 2;
    public static final int COLOR_ORANGE = 3;
    public static final int COLOR_PINK = 4;
    public static final int COLOR_RED = 5;
    public static final int COLOR_YELLOW = 6;

    @SerializedName("type")
    public int type;
    @SerializedName("colorType")
    public int colorType;


    public static final Creator<LocationCustomMarkerData> CREATOR = new Creator<LocationCustomMarkerData>() {
        @Override
        public LocationCustomMarkerData createFromParcel(Parcel in) {
            return new LocationCustomMarkerData(in);
        }

        @Override
        public LocationCustomMarkerData[] newArray(int size) {
            return new LocationCustomMarkerData[size];
        }
    };


    /**
     * No-argument constructor. Both ints start at 0, which matches none of the COLOR_ constants
     * here.
     */
    public LocationCustomMarkerData() {
    }

    /**
     * Reads colorType before type, which mirrors writeToParcel but not the field declaration
     * order. Keep both sides in step.
     */
    protected LocationCustomMarkerData(Parcel in) {
        colorType = in.readInt();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(colorType);
        parcel.writeInt(type);
    }

    /**
     * Value equality on the two ints. The getClass check means an instance of a subclass never
     * equals an instance of this class.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationCustomMarkerData that = (LocationCustomMarkerData) o;

        if (colorType != that.colorType) return false;
        if (type != that.type) return false;

        return true;
    }

    /**
     * Consistent with equals. For example, colorType 2 and type 11 give 31 * 2 + 11 = 73.
     */
    public int hashCode() {
        int result = colorType;
        result = 31 * result + type;
        return result;
    }
}
