/*
 * A one-argument function object, shared through INSTANCE, whose g casts its argument to e3.b,
 * passes it to r2.j_2.e with the label "p0", and returns that object's g(). getName and k report
 * the fixed name "getOuterClassId" and a signature string, and i returns the value r2.r_2.a.b
 * gives for e3.b.class.
 */
package app.classid;

public final class OuterClassIdFunction extends r2.g implements q2.b {
    public static final OuterClassIdFunction INSTANCE = new OuterClassIdFunction(1);

    public OuterClassIdFunction(int arity) {
        super(arity);
    }

    @Override
    public final String getName() {
        return "getOuterClassId";
    }

    @Override
    public final w2.e_2 i() {
        return r2.r_2.a.b(e3.b.class);
    }

    @Override
    public final String k() {
        return "getOuterClassId()Lorg/jetbrains/kotlin/name/ClassId;";
    }

    @Override
    public final Object g(Object obj) {
        e3.b classId = (e3.b) obj;
        r2.j_2.e(classId, "p0");
        return classId.g();
    }
}
