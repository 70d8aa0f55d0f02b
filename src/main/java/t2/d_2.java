/*
 * Serializable subclass whose a forwards to the shared instance e_2.c, so it returns whatever that
 * instance returns.
 */
package t2;

import java.io.Serializable;

public final class d_2 extends e_2 implements Serializable {
    @Override
    public final int a() {
        return e_2.c.a();
    }
}
