// Stand-in for com.crashlytics.android.Crashlytics (the retired Fabric Crashlytics SDK), which Maven Central no longer
// serves and whose report server can't be reached here. Log lines and non-fatal exceptions are kept in memory (the last
// 100 of each) and written to the Android log.
package com.crashlytics.android;

import android.util.Log;
import java.util.ArrayDeque;
import java.util.Deque;

public class Crashlytics {
    private static final int KEPT = 100;
    private static final Deque<String> logs = new ArrayDeque<>();
    private static final Deque<Throwable> exceptions = new ArrayDeque<>();

    private Crashlytics() {
    }

    public static synchronized void log(String msg) {
        logs.addLast(msg);
        if (logs.size() > KEPT) logs.removeFirst();
        Log.d("Crashlytics", msg);
    }

    public static synchronized void logException(Throwable throwable) {
        exceptions.addLast(throwable);
        if (exceptions.size() > KEPT) exceptions.removeFirst();
        Log.w("Crashlytics", "non-fatal", throwable);
    }
}
