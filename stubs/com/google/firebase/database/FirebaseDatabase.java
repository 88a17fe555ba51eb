// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database), which Maven Central does not
// serve and whose server can't be reached here. The database lives on this machine: a JSON tree in memory, saved to
// firebase-database.json in the app's files dir after every write so that it outlives a restart (see LocalTree).
package com.google.firebase.database;

import android.content.Context;
import com.google.firebase.FirebaseApp;
import java.io.File;
import java.util.Collections;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    final LocalTree tree;
    private boolean persistenceEnabled;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        Context context = app.getApplicationContext();
        tree = new LocalTree(context == null ? null : new File(context.getFilesDir(), "firebase-database.json"));
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    /** Recorded only: the tree is always kept on disk here, as the server would keep it. */
    public synchronized void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }
}
