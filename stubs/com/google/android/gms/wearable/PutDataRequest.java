// Stand-in for com.google.android.gms.wearable.PutDataRequest (play-services-wearable: not served, and its data layer runs
// in the Google Play services app, absent here). A data item to put, addressed wear://<local node>/<path>.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    private final Uri uri;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        uri = new Uri.Builder().scheme("wear").authority("local").path(path).build();
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
