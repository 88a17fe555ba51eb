// Stand-in for com.google.android.gms.wearable.DataEvent (play-services-wearable: not served, and its data layer runs in
// the Google Play services app, absent here). One change of a data item.
package com.google.android.gms.wearable;

public interface DataEvent {
    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    int getType();

    DataItem getDataItem();
}
