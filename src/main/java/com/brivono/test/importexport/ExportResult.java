/*
 * Carries a finished export's file path and share intent through a Parcel, for example as an
 * Intent extra. writeToParcel and CREATOR must handle the fields in the same order: the Intent
 * first, then the path.
 */
package com.brivono.test.importexport;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A finished export: the written file's path and the intent that shares it.
 */
public class ExportResult implements Parcelable {

    public Intent shareIntent;
    public String filePath;

    public static final Creator<ExportResult> CREATOR = new Creator<ExportResult>() {
        @Override
        public ExportResult createFromParcel(Parcel in) {
            // Intent's class loader is handed to readParcelable so the Intent can be rebuilt; the
            // reads follow writeToParcel's order.
            return new ExportResult(in.readParcelable(Intent.class.getClassLoader()), in.readString());
        }

        @Override
        public ExportResult[] newArray(int size) {
            return new ExportResult[size];
        }
    };

    public ExportResult(Intent shareIntent, String filePath) {
        this.shareIntent = shareIntent;
        this.filePath = filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(shareIntent, flags);
        parcel.writeString(filePath);
    }
}
