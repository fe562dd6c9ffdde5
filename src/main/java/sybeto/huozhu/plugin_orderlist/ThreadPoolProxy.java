package sybeto.huozhu.plugin_orderlist;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A shared thread pool for long-running background tasks. Its threads are daemons, so a task that
 * is still sleeping does not keep the process alive. removeTask withdraws a task that has not
 * started yet; a running task is not interrupted.
 */
public class ThreadPoolProxy {
    private static ThreadPoolProxy normalPool;

    private final ThreadPoolExecutor executor;

    private ThreadPoolProxy(int poolSize) {
        executor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ThreadPoolProxy");
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized ThreadPoolProxy getNormalPool() {
        if (normalPool == null) {
            normalPool = new ThreadPoolProxy(5);
        }
        return normalPool;
    }

    public void executeTask(Runnable task) {
        executor.execute(task);
    }

    public void removeTask(Runnable task) {
        executor.remove(task);
    }
}
