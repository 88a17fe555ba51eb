/*
 * Hands each thread request to OkHttp's Util.threadFactory, passing the stored name and daemon
 * flag.
 */
package app.listener;

import java.util.concurrent.ThreadFactory;

import okhttp3.internal.Util;

public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final boolean daemon;

    public NamedThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // A new delegate factory is built on every call, so nothing is cached between threads.
        return Util.threadFactory(name, daemon).newThread(runnable);
    }
}
