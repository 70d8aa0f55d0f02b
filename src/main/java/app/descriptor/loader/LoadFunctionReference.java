/*
 * Wraps MemberDeserializer.loadFunction as a two-argument function object. invoke casts its
 * arguments to a receiver and a Function, null-checks both, and delegates to that method. The
 * name, owner and signature methods describe the referenced member for reflection.
 */
package app.descriptor.loader;

import metadata.Function;

import deserialization.MemberDeserializer;

import internal.FunctionReference;
import internal.Intrinsics;
import internal.Reflection;

import reflect.KDeclarationContainer;

import functions.Function2;

// Function reference to MemberDeserializer.loadFunction
public final class LoadFunctionReference extends FunctionReference implements Function2 {

    /**
     * Shared instance; the arity 2 counts the receiver plus the single Function parameter.
     */
    public static final LoadFunctionReference INSTANCE = new LoadFunctionReference(2);

    public LoadFunctionReference(final int n) {
        super(n);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // A null argument passes the cast and then fails the null check on the next lines, while a
        // non-null argument of the wrong type throws ClassCastException here.
        final MemberDeserializer memberDeserializer = (MemberDeserializer) o;
        final Function p1 = (Function) o2;
        Intrinsics.checkNotNullParameter(memberDeserializer, "p0");
        Intrinsics.checkNotNullParameter(p1, "p1");
        return memberDeserializer.loadFunction(p1);
    }

    @Override
    public final String getName() {
        return "loadFunction";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.factory.getOrCreateKotlinClass(MemberDeserializer.class);
    }

    @Override
    public final String getSignature() {
        // JVM descriptor form: the parameter type sits inside the parentheses and the return type
        // follows them.
        return "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;";
    }
}
