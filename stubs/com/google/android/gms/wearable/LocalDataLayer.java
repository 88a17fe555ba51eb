// Part of the stand-in for play-services-wearable (not served; its data layer runs in the Google Play services app): an
// in-memory data layer for this process. A put item is stored under its URI and reported as changed to every registered
// DataListener on the main thread, as the real listener calls are.
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class LocalDataLayer implements DataApi {
    private final List<DataListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Uri, DataItem> items = new HashMap<>();

    @Override
    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        Item item = new Item(request.getUri(), new DataMap(request.dataMap));
        synchronized (items) {
            items.put(item.uri, item);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DataListener listener : listeners) {
                listener.onDataChanged(new DataEventBuffer(Collections.singletonList(new Event(item))));
            }
        });
        DataItemResult result = new DataItemResult() {
            @Override public DataItem getDataItem() { return item; }
            @Override public Status getStatus() { return Status.RESULT_SUCCESS; }
        };
        return PendingResults.immediatePendingResult(result);
    }

    static final class Item implements DataItem {
        final Uri uri;
        final DataMap dataMap;

        Item(Uri uri, DataMap dataMap) {
            this.uri = uri;
            this.dataMap = dataMap;
        }

        @Override
        public Uri getUri() {
            return uri;
        }
    }

    private static final class Event implements DataEvent {
        private final DataItem item;

        Event(DataItem item) {
            this.item = item;
        }

        @Override
        public int getType() {
            return TYPE_CHANGED;
        }

        @Override
        public DataItem getDataItem() {
            return item;
        }
    }
}
