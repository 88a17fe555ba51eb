/*
 * Shares a single type-0 ExecutorPurgeTask as a do-nothing runnable.
 */
package app.scheduler;

public abstract class Tasks2 {
    public static final ExecutorPurgeTask EMPTY = new ExecutorPurgeTask(0);
}
