/*
 * Runnable bound to a CameraController and a kind code; RequestExecutor posts kind 0 to the "sub"
 * handler after a task times out.
 */
package app.camera;

public final class QueueTask implements Runnable {

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The getClass() result is not used; the call throws NullPointerException when
                // listener is null, and every kind takes this same path.
                this.owner.listener.getClass();
                break;
            default:
                this.owner.listener.getClass();
        }
    }

    public final int kind;
    public final CameraController owner;

    public QueueTask(CameraController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
