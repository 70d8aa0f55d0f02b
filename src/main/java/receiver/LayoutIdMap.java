/*
 * Maps one layout key string to its int resource id in a static map filled at class load.
 */
package receiver;

import java.util.HashMap;

public abstract class LayoutIdMap {
    public static final HashMap layoutIds = new HashMap(1);

    static {
        layoutIds.put("layout/camera_effects_layout_0", 2131558421);
    }
}
