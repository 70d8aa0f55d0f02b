package app.descriptor.types;

import java.util.ArrayList;

import types.TypeProjection;

// List of TypeProjection elements; lookups and removal of other objects find nothing
public final class DescriptorList extends ArrayList<TypeProjection> implements DescriptorListMarker {

    public DescriptorList(int initialCapacity) {
        super(initialCapacity);
    }

    // Provide custom contains that checks the type
    @Override
    public final boolean contains(Object element) {
        // Null and foreign types return false without reaching ArrayList, so contains(null) is
        // false even when the list holds null.
        if (!(element instanceof TypeProjection)) {
            return false;
        }
        return super.contains((TypeProjection) element);
    }

    // Provide custom indexOf that checks the type
    @Override
    public final int indexOf(Object element) {
        // Null or non-TypeProjection arguments always give -1, here and in lastIndexOf.
        if (!(element instanceof TypeProjection)) {
            return -1;
        }
        return super.indexOf((TypeProjection) element);
    }

    // Provide custom lastIndexOf that checks the type
    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof TypeProjection)) {
            return -1;
        }
        return super.lastIndexOf((TypeProjection) element);
    }

    // Override remove to check type
    @Override
    public final boolean remove(Object element) {
        // Mismatched or null arguments leave the list unchanged.
        if (!(element instanceof TypeProjection)) {
            return false;
        }
        return super.remove((TypeProjection) element);
    }
}
