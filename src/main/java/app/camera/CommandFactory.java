/*
 * Turns a stored integer command type into a CameraTask for the given controller, action and
 * request, translating the type into the task's last constructor argument through a fixed switch.
 */
package app.camera;

public final class CommandFactory {
    public final int commandType;

    public CommandFactory(int commandType) {
        this.commandType = commandType;
    }

    public final CameraTask create(CameraController controller,
                      CameraAction action,
                      ActionRequest request) {
        // The mapping is 0 gives 2, 1 gives 1, 2 gives 3, 3 gives 0 and 4 gives 5. Any other
        // value, negative ones included, falls to the default and yields 4.
        switch (commandType) {
            case 0:
                return new CameraTask(controller, action, request, 2);

            case 1:
                return new CameraTask(controller, action, request, 1);

            case 2:
                return new CameraTask(controller, action, request, 3);

            case 3:
                return new CameraTask(controller, action, request, 0);

            case 4:
                return new CameraTask(controller, action, request, 5);

            default:
                return new CameraTask(controller, action, request, 4);
        }
    }
}
