// Stand-in for com.google.android.gms.wearable.DataEventBuffer (play-services-wearable: not served, and its data layer
// runs in the Google Play services app, absent here). The changes handed to DataApi.DataListener.onDataChanged.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = new ArrayList<>(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
