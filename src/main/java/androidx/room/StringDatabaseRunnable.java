/*
 * Defers a static call on a QueryInterceptorDatabase that also takes a stored String, so the call
 * can run as a Runnable. Kind 0 selects E, and any other value selects e. Both receive the same
 * database and name.
 */
package androidx.room;

public final class StringDatabaseRunnable implements Runnable {
    public final int kind;
    public final QueryInterceptorDatabase database;
    public final String name;

    public StringDatabaseRunnable(QueryInterceptorDatabase database, String name, int kind) {
        this.kind = kind;
        this.database = database;
        this.name = name;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                QueryInterceptorDatabase.E(database, name);
                return;
            default:
                QueryInterceptorDatabase.e(database, name);
                return;
        }
    }
}
