/*
 * Exposes a constant built from "kotlin.suspend"; the static initializer's object is discarded.
 */
package app.classid;

public abstract class SuspendClassIds {
    public static final e3.c_2 KOTLIN_SUSPEND_CLASS_ID = new e3.c_2("kotlin.suspend");

    static {
        new e3.a_2(C2.n_2.j, e3.f_2.e("suspend"));
    }
}
