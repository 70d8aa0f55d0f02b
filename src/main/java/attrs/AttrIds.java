/*
 * Holds constant int arrays of resource attribute ids, grouped by use. Any code that reads these
 * by index depends on each entry's position, so reordering or inserting an id shifts every later
 * index.
 */
package attrs;

public abstract class AttrIds {
    public static final int[] themeAttrs = {16843247, 16843248, 16843249, 2130968980, 2130969755, 2130969756};
    public static final int[] viewAttrs = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968973, 2130968974, 2130968975, 2130968979, 2130969480, 2130969542};
    /**
     * Its one entry is also the last entry of paddingAttrs.
     */
    public static final int[] colorAttrs = {2130969958};
    public static final int[] paddingAttrs = {16842930, 16843256, 2130969038, 2130969039, 2130969958};
    /**
     * Holds the same four ids as the start of paddingAttrs, which adds one more.
     */
    public static final int[] borderAttrs = {16842930, 16843256, 2130969038, 2130969039};
    public static final int[] layoutAttrs = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968625, 2130968627, 2130968966, 2130968969, 2130969023, 2130969025, 2130969137, 2130969167, 2130969172, 2130969197, 2130969202, 2130969234, 2130969246, 2130969495, 2130969523, 2130969618, 2130969674, 2130969694, 2130969754, 2130969898, 2130969977};
    public static final int[] groupAttrs = {16843239, 2130969194, 2130969496};
    public static final int[] flagAttrs = {16843039, 16843040, 2130969402, 2130969407};
    public static final int[] sizeAttrs = {16843257, 16843258, 16843259};
    public static final int[] tintAttrs = {16842994, 16843062, 2130968620, 2130969414, 2130969615, 2130969682, 2130969951};
    /**
     * Contains all six themeAttrs ids in the same order, plus four more.
     */
    public static final int[] compoundAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968980, 2130969755, 2130969756, 2130969765, 2130969766};
    /**
     * Holds the same values in the same order as compoundAttrs, in a separate array.
     */
    public static final int[] cornerAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968980, 2130969755, 2130969756, 2130969765, 2130969766};
}
