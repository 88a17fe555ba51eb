// Stand-in for com.google.firebase.FirebaseApp (Firebase core, firebase-common), which Maven Central does not serve. It
// holds the application context that the other Firebase stand-ins keep their data under. The real SDK starts itself
// through a content provider from its own manifest; here getInstance() takes the running Application instead.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private static boolean explicit;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context);
        explicit = true;
        return instance;
    }

    /** The default app; without initializeApp it follows the running Application (a new one under each test). */
    public static synchronized FirebaseApp getInstance() {
        if (!explicit) {
            Context running = currentApplication();
            if (instance == null || (running != null && running != instance.context)) {
                instance = new FirebaseApp(running);
            }
        }
        return instance;
    }

    /** May be null off Android (plain JVM): the stand-ins then keep their data in memory only. */
    public Context getApplicationContext() {
        return context;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
