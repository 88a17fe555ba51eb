package executor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The scheduled executors that app.scheduler.ExecutorPurgeTask purges; a shut-down one is dropped.
 */
public final class ExecutorRegistry {
    public static final Map<ScheduledThreadPoolExecutor, Object> executors = new ConcurrentHashMap<>();

    private ExecutorRegistry() {}
}
