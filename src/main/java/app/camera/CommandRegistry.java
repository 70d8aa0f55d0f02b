/*
 * Builds, once at class load, a shared map from six CameraAction values to CommandFactory
 * instances, each holding its own command type from 0 to 5.
 */
package app.camera;

import java.util.EnumMap;

public abstract class CommandRegistry {

    /**
     * The map is raw, public and mutable, and get returns null for an action with no entry. For
     * example, SWITCH_LOCAL holds type 5, which CommandFactory's default case turns into 4.
     */
    public static final EnumMap commandFactories =
            new EnumMap<>(CameraAction.class);

    static {
        commandFactories.put(
                CameraAction.OPEN_CAMERA,
                new CommandFactory(0));

        commandFactories.put(
                CameraAction.CONFIGURE_STREAM,
                new CommandFactory(1));

        commandFactories.put(
                CameraAction.START_PREVIEW,
                new CommandFactory(2));

        commandFactories.put(
                CameraAction.CLOSE_CAMERA,
                new CommandFactory(3));

        commandFactories.put(
                CameraAction.SWITCH_VIRTUAL,
                new CommandFactory(4));

        commandFactories.put(
                CameraAction.SWITCH_LOCAL,
                new CommandFactory(5));

    }

}
