/*
 * Stand-in for the Samsung Analytics SDK's single-thread executor (the shrinker's name).
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static TaskExecutor instance;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SamsungAnalytics");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
