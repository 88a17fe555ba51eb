/*
 * Runnable whose int type picks its job. A nonzero type sweeps the shared
 * ExecutorRegistry.executors map, while type 0 acts as an inert placeholder that reports itself as
 * "EmptyRunnable".
 */
package app.scheduler;

import executor.ExecutorRegistry;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class ExecutorPurgeTask implements Runnable {
    public final int type;

    public ExecutorPurgeTask(int type) {
        this.type = type;
    }

    private final void doNothing() {}

    // Type 0 does nothing; any other type drops shut-down executors and purges the rest.
    @Override
    public final void run() {
        switch (type) {
            default:
                // Iterates over a copy of the keys so that removing a shut-down executor from the
                // map does not disturb the loop.
                ArrayList<ScheduledThreadPoolExecutor> tasks = new ArrayList<>(ExecutorRegistry.executors.keySet());
                for (ScheduledThreadPoolExecutor task : tasks) {
                    if (task.isShutdown()) {
                        ExecutorRegistry.executors.remove(task);
                    } else {
                        // purge drops cancelled tasks from this live executor's queue.
                        task.purge();
                    }
                }
            // The default branch falls through into the empty case 0, so no break is needed.
            case 0:
        }
    }

    @Override
    public String toString() {
        switch (type) {
            default:
                return super.toString();
            case 0:
                return "EmptyRunnable";
        }
    }
}
