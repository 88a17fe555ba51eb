// Stand-in for com.google.android.gms.wearable.DataItem (play-services-wearable: not served, and its data layer runs in the
// Google Play services app, absent here). An item of the in-memory data layer, named by its wear:// URI.
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    Uri getUri();
}
