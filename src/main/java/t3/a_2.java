/*
 * Implements G2.i_2 over a list held in b. The constructor wraps the given compute function in a
 * u3.i_2 tied to the storage manager. isEmpty and iterator read the list through a1.l_2.Z, using
 * the property reference in c[0]. The name lookups f and h forward to x_2 helpers, with this as
 * the receiver.
 */
package t3;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import w2.x_2;

public class a_2 implements G2.i_2 {
    /**
     * Holds one property reference, built once in the static block for this class's "annotations"
     * getter; it is passed alongside b whenever the list is read.
     */
    public static final w2.o_2[] c;
    public final u3.i_2 b;

    static {
        r2.s_2 factory = r2.r_2.a;

        w2.c_2 kClass = factory.b(a_2.class);
        c = new w2.o_2[]{factory.e(new r2.o_2(kClass, "annotations", "getAnnotations()Ljava/util/List;"))};
    }

    public a_2(u3.o_2 storageManager, q2.a_2 compute) {
        Intrinsics.checkNotNullParameter(storageManager, "storageManager");
        // A storage manager that is not a u3.l_2 fails here with a ClassCastException.
        u3.l_2 lockBasedStorageManager = (u3.l_2) storageManager;
        b = new u3.i_2(lockBasedStorageManager, compute);
    }

    @Override
    public final G2.c_2 f(e3.c_2 fqName) {
        return x_2.q(this, fqName);
    }

    @Override
    public final boolean h(e3.c_2 fqName) {
        return x_2.N(this, fqName);
    }

    @Override
    public boolean isEmpty() {
        // isEmpty and iterator each fetch the list through the accessor on every call instead of
        // keeping a copy.
        List list = (List) a1.l_2.Z(b, c[0]);

        return list.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        List list = (List) a1.l_2.Z(b, c[0]);

        return list.iterator();
    }
}
