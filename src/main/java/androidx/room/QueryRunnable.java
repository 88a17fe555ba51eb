/*
 * Defers one of two static calls on a QueryInterceptorDatabase, each taking a SupportSQLiteQuery
 * and a QueryInterceptorProgram, so the call can run later as a Runnable. The constructor fixes
 * the kind, and run() passes all three stored values to N or Q.
 */
package androidx.room;

import androidx.sqlite.db.SupportSQLiteQuery;

public final class QueryRunnable implements Runnable {
    public final int kind;
    public final QueryInterceptorDatabase database;
    public final SupportSQLiteQuery query;
    public final QueryInterceptorProgram program;

    /**
     * The program argument is stored as given and passed unchanged to whichever method kind
     * selects.
     */
    public QueryRunnable(QueryInterceptorDatabase database, SupportSQLiteQuery query, QueryInterceptorProgram program, int kind) {
        this.kind = kind;
        this.database = database;
        this.query = query;
        this.program = program;
    }

    @Override
    public final void run() {
        // Kind 0 calls N, and every other value, negatives included, calls Q.
        switch (kind) {
            case 0: {
                final SupportSQLiteQuery query = this.query;
                final QueryInterceptorProgram program = this.program;
                QueryInterceptorDatabase.N(database, query, program);
                return;
            }
            default: {
                final SupportSQLiteQuery query = this.query;
                final QueryInterceptorProgram program = this.program;
                QueryInterceptorDatabase.Q(database, query, program);
                return;
            }
        }
    }
}
