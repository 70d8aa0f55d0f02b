/*
 * Function object over an f_2 owner, whose result depends on the type code. Code 0 calls the
 * owner's i with kind filter o3.f_2.m and name filter o3.l_2.d. Any other code returns the list
 * from c() on the o field of the owner's j. The result is recomputed on each call of a.
 */
package t3;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class e_2 extends r2.l_2 implements q2.a_2 {

    public final int c;

    public final f_2 d;

    public e_2(f_2 owner, int type) {
        super(0);

        this.c = type;
        this.d = owner;
    }

    @Override
    public final Object a() {
        switch (this.c) {
            case 0:
                {
                    o3.f_2 kindFilter = o3.f_2.m;
                    o3.l_2 nameFilter = o3.l_2.d;

                    return this.d.i(kindFilter, nameFilter);
                }
            default:
                {
                    f_2 owner = this.d;
                    h_2 classDescriptor = owner.j;
                    // Throws if the owner's j field is null.
                    Intrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");

                    List list = classDescriptor.o.c();

                    // Throws a null-pointer error naming the expression if c() returns null.
                    Intrinsics.checkNotNullExpressionValue(list, "classDescriptor.typeConstructor.supertypes");

                    return list;
                }
        }
    }
}
