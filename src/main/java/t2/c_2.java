/*
 * Returns the Random obtained from d.get(), throwing a null-pointer error that names the
 * expression if get returns null.
 */
package t2;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class c_2 extends a_2 {
    public final b d = new b();

    @Override
    public final Random b() {
        Object object = d.get();
        Intrinsics.checkNotNullExpressionValue(object, "implStorage.get()");
        return (Random) object;
    }
}
