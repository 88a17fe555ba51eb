/*
 * Holds one explore response (a list of place items, an int code and a message) and carries it
 * between Android components as a Parcelable. The Parcel constructor reads the fields back in the
 * same order writeToParcel writes them: list, then code, then message.
 */
package com.brivono.test.networking;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.sharedlogic.models.ExplorePlaceItem;

import java.util.List;

public class ExploreResult implements Parcelable {

    public List<ExplorePlaceItem> results;

    public int code;

    public String message;

    public ExploreResult(){

    }

    /**
     * The read order must match writeToParcel exactly, because a Parcel has no field names.
     * Reordering either side would misread every value after the change.
     */
    protected ExploreResult(Parcel in) {
        results = in.createTypedArrayList(ExplorePlaceItem.CREATOR);
        code = in.readInt();
        message = in.readString();
    }

    public static final Creator<ExploreResult> CREATOR = new Creator<ExploreResult>() {
        @Override
        public ExploreResult createFromParcel(Parcel in) {
            return new ExploreResult(in);
        }

        @Override
        public ExploreResult[] newArray(int size) {
            return new ExploreResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null list is written so that createTypedArrayList reads it back as null rather than as
        // an empty list.
        parcel.writeTypedList(results);
        parcel.writeInt(code);
        parcel.writeString(message);
    }
}
