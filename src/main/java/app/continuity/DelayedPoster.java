/*
 * Consumer that posts the Runnable it is given on the controller's main-looper handler one second
 * later; startPendingTask feeds it the new ConnectTimeoutTask through Optional.ifPresent.
 */
package app.continuity;

import java.util.function.Consumer;

public final class DelayedPoster implements Consumer {
    public final long delayMillis;
    public final McfController manager;

    public DelayedPoster(McfController controller) {
        this.manager = controller;
        this.delayMillis = 1000L;
    }

    @Override
    public final void accept(Object obj) {
        Runnable runnable = (Runnable) obj;
        this.manager.mainHandler.postDelayed(runnable, this.delayMillis);
    }
}
