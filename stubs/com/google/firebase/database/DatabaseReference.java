// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database), which Maven Central does not
// serve. A path into the local database tree (see LocalTree): writes (objects mapped to the tree by BeanMapper) change
// it at once and return completed Tasks; value listeners get the value at the path on the main looper when added and
// after each change.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(segments(pathString));
        return new DatabaseReference(database, Collections.unmodifiableList(childPath));
    }

    public Task<Void> setValue(Object value) {
        database.tree.write(Collections.singletonMap(path, BeanMapper.toTree(value)));
        return Tasks.forResult(null);
    }

    /** The real parameter is Map<String, Object>; the wildcard lets Kotlin 2 pass a typed map, as callers here do. */
    public Task<Void> updateChildren(Map<String, ?> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : update.entrySet()) {
            List<String> target = new ArrayList<>(path);
            target.addAll(segments(e.getKey()));
            writes.put(target, BeanMapper.toTree(e.getValue()));
        }
        database.tree.write(writes);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        setValue(null);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(null, this));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.tree.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.tree.removeListener(path, listener);
    }

    /** Nothing to do: every location of the local tree is always at hand. */
    public void keepSynced(boolean keepSynced) {
    }

    private static List<String> segments(String pathString) {
        List<String> out = new ArrayList<>();
        for (String s : pathString.split("/")) {
            if (s.isEmpty()) continue;
            if (s.matches(".*[.#$\\[\\]].*")) {
                throw new IllegalArgumentException("Invalid Firebase Database path: " + pathString);
            }
            out.add(s);
        }
        return out;
    }
}
