/*
 * Holds a list and a type code; a returns the list. Each branch of the switch returns the same
 * list, so the code does not change the result.
 */
package t3;

import java.util.ArrayList;
import java.util.List;

public final class d_2 extends r2.l_2 implements q2.a_2 {

    public final int c;

    public final List d;

    public d_2(ArrayList list, int type) {
        super(0);

        this.c = type;
        // The list is kept by reference, so later changes to it show up in what a returns.
        this.d = list;
    }

    @Override
    public final Object a() {
        switch (this.c) {
            case 0:
                return this.d;
            case 1:
                return this.d;
            default:
                return this.d;
        }
    }
}
