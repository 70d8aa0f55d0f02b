/*
 * One function object whose $r8$classId picks among three behaviours, all reading shared state
 * from context.c cast to r3.k_2. Cases 0 and 1 take a number, pass its int value with the state's
 * b to Z1.j_2.G, and branch on the result's c flag. Case 0 hands that result either to the state's
 * resolver or to N1.a_2.o. Case 1 returns null for a set flag or a result that is not a t3.s_2.
 * Any other id passes the argument and the state's d to a1.l_2.F0.
 */
package app.classid;

public final class ResolverLambda extends r2.l_2 implements q2.b {
    // Selects which of the merged lambdas this instance runs
    public final int $r8$classId;
    public final X2.c_2 context;

    public ResolverLambda(X2.c_2 context, int lambdaId) {
        super(1);
        this.$r8$classId = lambdaId;
        this.context = context;
    }

    @Override
    public final Object g(Object obj) {
        switch (this.$r8$classId) {
            case 0:
                int intValue = ((Number) obj).intValue();
                r3.k_2 state = (r3.k_2) this.context.c;
                e3.b classId = Z1.j_2.G(state.b, intValue);
                boolean local = classId.c;
                r3.i_2 resolver = state.a;
                if (local) {
                    return resolver.b(classId);
                }
                return N1.a_2.o(resolver.b, classId);
            case 1:
                int intValue2 = ((Number) obj).intValue();
                r3.k_2 state2 = (r3.k_2) this.context.c;
                e3.b classId2 = Z1.j_2.G(state2.b, intValue2);
                if (classId2.c) {
                    return null;
                }
                F2.y_2 module = state2.a.b;
                r2.j_2.e(module, "<this>");
                F2.g descriptor = N1.a_2.o(module, classId2);
                if (descriptor instanceof t3.s_2) {
                    return (t3.s_2) descriptor;
                }
                return null;
            default:
                Z2.Q_2 item = (Z2.Q_2) obj;
                r2.j_2.e(item, "it");
                return a1.l_2.F0(item, ((r3.k_2) this.context.c).d);
        }
    }
}
