/*
 * Adapts the manager's handler to Executor, so each command is posted to camera.handler and runs
 * on that handler's thread, never inline.
 */
package app.remotecamera;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    public final CameraCodecManager camera;

    public MainThreadExecutor(CameraCodecManager camera) {
        this.camera = camera;
    }

    @Override
    public void execute(Runnable command) {
        camera.handler.post(command);
    }
}
