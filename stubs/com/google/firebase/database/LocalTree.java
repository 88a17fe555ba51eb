// Part of the Firebase Realtime Database stand-in (Maven Central does not serve it; its server can't be reached here):
// the database itself. A tree of String/Long/Double/Boolean leaves under TreeMaps in Firebase's key order; nodes are
// never changed once made (a write copies the maps along its path), so snapshots can share them. After each write the
// tree is saved as JSON to a file and the value listeners whose value changed are told on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

final class LocalTree {
    /** Keys that are 32-bit integers come first, in numeric order; then the rest in string order. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        Object last;
        boolean active = true;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    LocalTree(File file) {
        this.file = file;
        if (file != null && file.exists()) {
            try {
                root = fromJson(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            } catch (IOException | RuntimeException e) {
                Log.w("FirebaseDatabase", "Unreadable database file, starting empty", e);
            }
        }
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Applies all writes (path to tree value, null removes), saves, then tells the listeners whose value changed. */
    synchronized void write(Map<List<String>, Object> writes) {
        // Each write is applied without any security-rule or validation check, so none can fail
        // here; the real server can reject a write and fail its task.
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) {
            root = setAt(root, w.getKey(), 0, w.getValue());
        }
        save();
        for (Registration r : registrations) {
            Object now = get(r.path);
            if (!Objects.equals(now, r.last)) {
                r.last = now;
                deliver(r, now);
            }
        }
    }

    synchronized void addListener(List<String> path, ValueEventListener listener) {
        Registration r = new Registration(path, listener);
        registrations.add(r);
        r.last = get(path);
        deliver(r, r.last);
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        registrations.removeIf(r -> {
            boolean match = r.listener == listener && r.path.equals(path);
            if (match) r.active = false;
            return match;
        });
    }

    /**
     * Only onDataChange is ever called; the real SDK calls a listener's onCancelled when the
     * server refuses the read, which never happens with this tree.
     */
    private void deliver(Registration r, Object value) {
        String key = r.path.isEmpty() ? null : r.path.get(r.path.size() - 1);
        DataSnapshot snapshot = new DataSnapshot(key, value);
        main.post(() -> {
            if (r.active) r.listener.onDataChange(snapshot);
        });
    }

    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        String key = path.get(i);
        Object child = setAt(copy.get(key), path, i + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    private void save() {
        if (file == null) return;
        try {
            File tmp = new File(file.getPath() + ".tmp");
            file.getParentFile().mkdirs();
            Files.write(tmp.toPath(), new Gson().toJson(root).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.w("FirebaseDatabase", "Could not save the database file", e);
        }
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                Object v = fromJson(c.getValue());
                if (v != null) map.put(c.getKey(), v);
            }
            return map.isEmpty() ? null : map;
        }
        if (e.isJsonArray()) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                Object v = fromJson(e.getAsJsonArray().get(i));
                if (v != null) map.put(String.valueOf(i), v);
            }
            return map.isEmpty() ? null : map;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String n = p.getAsString();
        if (n.matches("-?\\d{1,18}")) return Long.parseLong(n);
        return p.getAsDouble();
    }

    private static Integer asInt(String s) {
        if (!s.matches("-?\\d{1,10}")) return null;
        long v = Long.parseLong(s);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }
}
