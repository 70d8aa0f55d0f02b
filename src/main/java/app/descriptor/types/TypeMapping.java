/*
 * Two static helpers. The first boxes a primitive type representation into the object type of its
 * wrapper class when asked to. The second maps an enum ordinal onto a fixed integer code.
 */
package app.descriptor.types;

import jvm.JvmClassName;
import jvm.JvmPrimitiveType;

import load.JvmTypeFactoryImpl;
import load.Primitive;

import mapping.EffectTypeMapper;

import internal.Intrinsics;

import runtime.NoWhenBranchMatchedException;

import util.Checks;

public abstract class TypeMapping {

    // Replaces a primitive type by its wrapper class type when the flag is set
    public static final Object mapPossiblyPrimitiveType(final Object possiblyPrimitiveType, final boolean mapInnerClass) {
        Intrinsics.checkNotNullParameter(possiblyPrimitiveType, "possiblyPrimitiveType");
        // When the flag is false, any input is returned unchanged, primitive or not.
        if (mapInnerClass) {
            if (!(possiblyPrimitiveType instanceof Primitive)) {
                return possiblyPrimitiveType;
            }
            final JvmPrimitiveType jvmPrimitiveType = ((Primitive)possiblyPrimitiveType).jvmPrimitiveType;
            // A Primitive whose jvmPrimitiveType is null also falls through and is returned
            // unchanged.
            if (jvmPrimitiveType != null) {
                // The object type is built from the internal name of the primitive's wrapper
                // class.
                final String internalName = JvmClassName.byFqNameWithoutInnerClasses(jvmPrimitiveType.getWrapperFqName()).getInternalName();
                Intrinsics.checkNotNullExpressionValue(internalName, "byFqNameWithoutInnerClas\u2026apperFqName).internalName");
                return JvmTypeFactoryImpl.createObjectType(internalName);
            }
        }
        return possiblyPrimitiveType;
    }

    public static final int mapKindCode(final int n) {
        Checks.checkEnumNotNull(n, "<this>");
        // Ordinal 0 maps to 3, 1 maps to 1 and 2 maps to 2. Any other ordinal throws
        // NoWhenBranchMatchedException.
        final int ordinal = EffectTypeMapper.ordinal(n);
        if (ordinal == 0) {
            return 3;
        }
        if (ordinal == 1) {
            return 1;
        }
        if (ordinal == 2) {
            return 2;
        }
        throw new NoWhenBranchMatchedException(0);
    }
}
