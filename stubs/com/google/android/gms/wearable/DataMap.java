// Stand-in for com.google.android.gms.wearable.DataMap (play-services-wearable: not served, and its data layer runs in the
// Google Play services app, absent here). The key/value content of a data item.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {
    private final Map<String, Object> values;

    public DataMap() {
        values = new HashMap<>();
    }

    DataMap(DataMap other) {
        values = new HashMap<>(other.values);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /** The string under key, or null when there is none or the value is not a string. */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }
}
