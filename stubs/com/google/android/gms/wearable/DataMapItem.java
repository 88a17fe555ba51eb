// Stand-in for com.google.android.gms.wearable.DataMapItem (play-services-wearable: not served, and its data layer runs in
// the Google Play services app, absent here). Reads a data item of the in-memory data layer as a DataMap.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataMapItem {
    private final Uri uri;
    private final DataMap dataMap;

    private DataMapItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item.getUri(), new DataMap(((LocalDataLayer.Item) item).dataMap));
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
