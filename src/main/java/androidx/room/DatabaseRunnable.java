/*
 * Defers one of six static operations on a QueryInterceptorDatabase, so that the call can be
 * handed to an executor as a Runnable. The constructor stores the database and a kind code. run()
 * then switches on kind and passes the stored database to the matching static method.
 */
package androidx.room;

public final class DatabaseRunnable implements Runnable {
    /**
     * Codes 0 to 4 select g, K, t, m and x, and any other value selects D.
     */
    public final int kind;
    public final QueryInterceptorDatabase database;

    public DatabaseRunnable(QueryInterceptorDatabase database, int kind) {
        this.kind = kind;
        this.database = database;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                QueryInterceptorDatabase.g(database);
                return;
            case 1:
                QueryInterceptorDatabase.K(database);
                return;
            case 2:
                QueryInterceptorDatabase.t(database);
                return;
            case 3:
                QueryInterceptorDatabase.m(database);
                return;
            case 4:
                QueryInterceptorDatabase.x(database);
                return;
            // Catches every kind outside 0 to 4, negatives included, so run always makes exactly
            // one call.
            default:
                QueryInterceptorDatabase.D(database);
                return;
        }
    }
}
