/*
 * Converts effect types to zero-based positions and lists the types from 1 upward.
 */
package app.effect;

/**
 * Camera effect types are ints 1 to 5: 1 backgroundBlur, 2 face, 3 autoFraming, 4 hdr and
 * 5 cameraType. 0 stands for no effect.
 */
public final class EffectTypeMapper {
    private EffectTypeMapper() {
    }

    /**
     * The zero-based position of a type, e.g. 1 (backgroundBlur) gives 0 and 5 (cameraType) gives 4.
     * Type 0 (no effect) gives -1.
     */
    public static int ordinal(int type) {
        // No range check: 6 gives 5, and 0 gives -1 as well.
        return type - 1;
    }

    /**
     * The first count types in order; count 5 gives every type, {1, 2, 3, 4, 5}.
     */
    public static int[] getEffectTypes(int count) {
        // count 0 gives an empty array; a negative count throws NegativeArraySizeException.
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            types[i] = i + 1;
        }
        return types;
    }
}
