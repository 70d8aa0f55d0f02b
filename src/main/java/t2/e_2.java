/*
 * Abstract base with one int-returning method and two static instances: b, a d_2 that forwards to
 * c, and c, taken from l2.c_2.a.b() during class initialisation.
 */
package t2;

public abstract class e_2 {
    public static final d_2 b = new d_2();
    public static final e_2 c = l2.c_2.a.b();

    public abstract int a();
}
