/*
 * Executor that runs each task at once on the calling thread when kind is 0, and otherwise hands
 * it to ArchTaskExecutor's main-thread executor.
 */
package app.task2;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class DispatchExecutor
        implements Executor {
    public final int kind;

    public DispatchExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {
            default:
                ArchTaskExecutor.getMainThreadExecutor().execute(runnable);
                return;
            case 0:
                runnable.run();
                return;
        }
    }
}
