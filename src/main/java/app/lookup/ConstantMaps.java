/*
 * Holds three maps supplied by the caller. They are assigned directly, not copied, so later
 * changes to those HashMaps show through these fields.
 */
package app.lookup;

import java.util.HashMap;
import java.util.Map;

public final class ConstantMaps {
    public final Map classMap;
    public final Map fieldMap;
    public final Map propertyMap;

    public ConstantMaps(HashMap constantTypeMap, HashMap constantNameMap, HashMap constantPropertyMap) {
        this.classMap = constantTypeMap;
        this.fieldMap = constantNameMap;
        this.propertyMap = constantPropertyMap;
    }
}
