/*
 * Looks up a constant in a ConstantMaps instance, keyed by a FrameRunnable, in the property map or
 * the field map depending on a mode fixed at construction. The two shared instances below cover
 * modes 0 and 1, and both take two arguments.
 */
package app.lookup;

import q2.c_2;
import r2.j_2;
import r2.l_2;

public final class ConstantLoader extends l_2 implements c_2 {
    public static final ConstantLoader PROPERTY_LOADER = new ConstantLoader(2, 0);
    public static final ConstantLoader FIELD_LOADER = new ConstantLoader(2, 1);

    public final int mode;

    public ConstantLoader(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object e(Object receiver, Object key) {
        // Mode 0 reads propertyMap, and every other mode value, including 1, reads fieldMap. A key
        // that is absent gives null from Map.get rather than an exception.
        switch (mode) {
            case 0:
                ConstantMaps maps = (ConstantMaps) receiver;
                FrameRunnable property = (FrameRunnable) key;
                j_2.e(maps, "$this$loadConstantFromProperty");
                j_2.e(property, "it");
                return maps.propertyMap.get(property);
            default:
                ConstantMaps fieldMaps = (ConstantMaps) receiver;
                FrameRunnable fieldProperty = (FrameRunnable) key;
                j_2.e(fieldMaps, "$this$loadConstantFromProperty");
                j_2.e(fieldProperty, "it");
                return fieldMaps.fieldMap.get(fieldProperty);
        }
    }
}
