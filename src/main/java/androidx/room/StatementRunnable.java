/*
 * Defers one of five static calls on a QueryInterceptorStatement as a Runnable. The constructor
 * stores the statement and a kind code. run() passes the statement to the method that kind
 * selects.
 */
package androidx.room;

public final class StatementRunnable implements Runnable {
    public final int kind;
    public final QueryInterceptorStatement statement;

    public StatementRunnable(QueryInterceptorStatement statement, int kind) {
        this.kind = kind;
        this.statement = statement;
    }

    @Override
    public final void run() {
        // Codes 0 to 3 select g, r, e and m.
        switch (kind) {
            case 0:
                QueryInterceptorStatement.g(statement);
                return;
            case 1:
                QueryInterceptorStatement.r(statement);
                return;
            case 2:
                QueryInterceptorStatement.e(statement);
                return;
            case 3:
                QueryInterceptorStatement.m(statement);
                return;
            // Any kind outside 0 to 3 calls t, so run always makes exactly one call.
            default:
                QueryInterceptorStatement.t(statement);
                return;
        }
    }
}
