/*
 * Mapper that casts its argument to PackageFragment; both mode branches do the same cast, so a
 * wrong type throws ClassCastException whatever the mode.
 */
package descriptor.utils;

import descriptors.PackageFragment;

import functions.Mapper;

public final class ClassDescriptorCaster implements Mapper {
    public final int mode;

    public ClassDescriptorCaster(int i) {
        this.mode = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                return (PackageFragment) obj;
            default:
                return (PackageFragment) obj;
        }
    }
}
