/*
 * Library-internal cases (Kotlin reflect: descriptor renderer, CreateKCallableVisitor,
 * FunctionDescriptor copy builder, class data and Java class finders; protobuf: RopeByteString
 * balancer; CoordinatorLayout: window-insets listener) that R8 merged into MultiHandler; the app
 * never reaches them and they don't compile against the libraries' public API, so they stand here,
 * out of the build (see README). The constructor and methods stand in their original order,
 * verbatim; kind and target are MultiHandler's fields, and the interfaces are the ones these roles
 * implemented.
 */
package app.task2;

import F2.D_2;
import F2.I_2;
import F2.K_2;
import F2.L_2;
import F2.S_2;
import F2.m_2;
import F2.r_2;
import F2.y_2;
import I2.M_2;
import I2.V_2;
import I2.w_2;
import I2.z_2;
import L.j0;
import L.l0;
import S2.s_2;
import S2.x_2;
import android.view.View;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import app.dispatch.CameraEffectNames;
import protobuf.lazy.A_2;
import java.util.WeakHashMap;
import m.S0;
import u3.n_2;
import z2.C_2;
import z2.E_2;
import z2.H_2;
import z2.J_2;
import z2.X_2;
import z2.d0_2;

/**
 * One object plays several roles chosen at construction. Kind 3 renders descriptors into a
 * StringBuilder through the g3.g held in target, while other kinds answer the same visit calls by
 * building wrappers over a C_2 container. Other methods cast target to the type they need (Stack,
 * R2.d_2, F2.E_2, x3.b, CoordinatorLayout) without checking kind, so each must be called only on
 * an instance whose target has that type, or the cast throws ClassCastException.
 */
final class MultiHandlerLibraryCases implements r3.e_2, n_2, r_2, L.n_2 {

    /**
     * Kind 25: the container goes through r2.j_2.e before it is kept. visitFunction and
     * visitProperty later hand it to every wrapper they build for kinds other than 3.
     */
    public MultiHandler(C_2 container) {
        // 25 matches no case 3 branch, so every visit method on this instance takes its default
        // path: it either builds a wrapper or returns null.
        this.kind = 25;
        r2.j_2.e(container, "container");
        this.target = container;
    }

    @Override
    public r_2 A() {
        // Returns this same object as the builder, so the chained r_2 setters below all act on one
        // instance.
        return this;
    }

    // Pushes a byte string onto the stack, merging smaller neighbours so the rope stays balanced.
    public void pushByteString(f3.d_2 byteString) {
        // Only a piece with o() true goes on the stack. A rope is split into its parts d and e and
        // pushed in that order, so the bytes keep their order. Any other type with o() false
        // throws.
        if (!byteString.o()) {
            boolean isRope = byteString instanceof A_2;
            if (!isRope) {
                String typeName = String.valueOf(byteString.getClass());
                // The builder's capacity is the type name's length plus 49, which is the length of
                // the fixed message text.
                throw new IllegalArgumentException(CameraEffectNames.concat(new StringBuilder(typeName.length() + 49), "Has a new type of ByteString been created? Found ", typeName));
            }
            A_2 rope = (A_2) byteString;
            pushByteString(rope.d);
            pushByteString(rope.e);
            return;
        }
        int size = byteString.size();
        int[] minLengths = A_2.i;
        // depth is the index of the largest table entry not above size. On a miss binarySearch
        // returns -(insertion point) - 1, so depth becomes insertion point - 1. With neighbouring
        // entries 3 and 5 and a size of 4, depth points at 3 and nextMinLength is 5. The table
        // must hold an entry above every size pushed, otherwise minLengths[depth + 1] throws.
        int depth = Arrays.binarySearch(minLengths, size);
        if (depth < 0) {
            depth = -(depth + 1) - 1;
        }
        int nextMinLength = minLengths[depth + 1];
        Stack stack = (Stack) this.target;
        // A piece goes straight on the stack when the stack is empty or the top piece is at least
        // nextMinLength long.
        if (stack.isEmpty() || ((f3.d_2) stack.peek()).size() >= nextMinLength) {
            stack.push(byteString);
            return;
        }
        // minLength is the table entry at depth, so it never exceeds size. Pieces shorter than it
        // are folded, and the first piece at least that long ends the fold.
        int minLength = minLengths[depth];
        // Otherwise every top piece shorter than minLength is folded into one prefix. Popped
        // pieces go on the left because they were pushed earlier.
        f3.d_2 prefix = (f3.d_2) stack.pop();
        while (true) {
            if (stack.isEmpty() || ((f3.d_2) stack.peek()).size() >= minLength) {
                break;
            } else {
                prefix = new A_2((f3.d_2) stack.pop(), prefix);
            }
        }
        // Example with table entries 1, 2, 3, 5, 8, 13 and a stack of sizes 8, 2, 1 (top last),
        // pushing size 1. Depth is 0 and the next entry is 2. The top piece 1 is below 2, so it is
        // popped as the prefix, and the 2 beneath stops the fold. merged has size 2, whose limit
        // is 3, so the 2 is absorbed to give 4. The limit for 4 is 5, and 8 is not below it, so 4
        // is pushed and the stack becomes 8, 4.
        A_2 merged = new A_2(prefix, byteString);
        // The merged rope keeps absorbing the piece below it while that piece is shorter than the
        // next table entry above the merged length (merged.c). It is then pushed as a single
        // piece.
        while (!stack.isEmpty()) {
            int[] lengths = A_2.i;
            int mergedDepth = Arrays.binarySearch(lengths, merged.c);
            if (mergedDepth < 0) {
                mergedDepth = -(mergedDepth + 1) - 1;
            }
            int limit = lengths[mergedDepth + 1];
            if (((f3.d_2) stack.peek()).size() >= limit) {
                break;
            } else {
                merged = new A_2((f3.d_2) stack.pop(), merged);
            }
        }
        // Each non-rope input leaves exactly one push, either of itself or of a merged rope that
        // contains it.
        stack.push(merged);
    }

    /**
     * A nested class is looked up by simple name in the member scope of its outer class, which is
     * resolved recursively outwards. A top-level class is looked up through the package fragment
     * that f2.l_2.Y0 picks for its parent package. The result is null when the outer class cannot
     * be resolved, when the classifier found is not an F2.e_2, or when no fragment is picked.
     */
    public F2.e_2 findClassDescriptor(L2.n_2 javaClass) {
        e3.c_2 fqName = javaClass.c();
        Class cls = javaClass.a;
        Class declaringClass = cls.getDeclaringClass();
        F2.e_2 classDescriptor = null;
        // getDeclaringClass() is null for any class that is not a member of another class
        // (top-level, local or anonymous), so all of these take the package lookup below.
        L2.n_2 outerClass = declaringClass != null ? new L2.n_2(declaringClass) : null;
        if (outerClass != null) {
            // Each call climbs one level, so a class nested n levels deep makes n + 1 calls, and
            // only the outermost call does the package lookup. A null result at any level makes
            // every inner level return null.
            F2.e_2 outerDescriptor = findClassDescriptor(outerClass);
            o3.q_2 scope = outerDescriptor != null ? outerDescriptor.T() : null;
            F2.g classifier = scope != null ? scope.b(e3.f_2.e(cls.getSimpleName()), N2.b.FROM_JAVA_LOADER) : null;
            return classifier instanceof F2.e_2 ? (F2.e_2) classifier : classDescriptor;
        }
        e3.c_2 parentFqName = fqName.e();
        r2.j_2.d(parentFqName, "fqName.parent()");
        // Only the fragment that f2.l_2.Y0 returns from the result of R2.d_2's a(parentFqName) is
        // consulted, so this method needs target to be that R2.d_2.
        s_2 packageFragment = (s_2) f2.l_2.Y0(((R2.d_2) this.target).a(parentFqName));
        if (packageFragment != null) {
            x_2 resolver = packageFragment.k.d;
            // The resolver receives both the simple name and javaClass, not the name alone.
            classDescriptor = resolver.v(e3.f_2.e(cls.getSimpleName()), javaClass);
        }
        return classDescriptor;
    }

    /**
     * Returns e2.k_2.a for kind 3, with the text written into data, and null for every other kind,
     * so the result alone tells whether the rendering path ran.
     */
    public Object renderClassDescriptor(F2.e_2 klass, Object data) {
        switch (this.kind) {
            // Kind 3 appends the class header to the StringBuilder passed as data. Every other
            // kind returns null without output.
            case 3: {
                // For kind 3, data must be a StringBuilder. Any other object fails this cast
                // before a character is written.
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(klass, "descriptor");
                g3.g renderer = (g3.g) this.target;
                boolean isEnumEntry = klass.M() == 4;
                // When renderer.r() is true, annotations, visibility, modality, modifiers and the
                // keyword are skipped.
                if (!renderer.r()) {
                    // Annotations, context receivers, visibility, modality, K and the modifier
                    // words are appended in this order, so the text follows the order of these
                    // calls.
                    renderer.z(builder, klass, null);
                    List contextReceivers = klass.u0();
                    r2.j_2.d(contextReceivers, "klass.contextReceivers");
                    renderer.C(builder, contextReceivers);
                    // Kind code 4 gets no visibility here, and further down no type parameters,
                    // primary constructor or supertypes.
                    if (!isEnumEntry) {
                        m_2 visibility = klass.c();
                        r2.j_2.d(visibility, "klass.visibility");
                        renderer.h0(visibility, builder);
                    }
                    // Modality is left out for two pairs: kind 2 with modality 4, and a singleton
                    // kind with modality 1.
                    if ((klass.M() != 2 || klass.i() != 4) && (!CameraEffectNames.isSingleton(klass.M()) || klass.i() != 1)) {
                        int modality = klass.i();
                        r2.i_2.f(modality, "klass.modality");
                        renderer.L(modality, builder, g3.g.v(klass));
                    }
                    renderer.K(klass, builder);
                    // Each modifier word has two gates: q() must contain the matching g3.h_2 entry
                    // and the class must have the flag. Removing an entry from q() therefore hides
                    // that word for every class.
                    renderer.N(builder, renderer.q().contains(g3.h_2.INNER) && klass.A(), "inner");
                    renderer.N(builder, renderer.q().contains(g3.h_2.DATA) && klass.F0(), "data");
                    renderer.N(builder, renderer.q().contains(g3.h_2.INLINE) && klass.j(), "inline");
                    renderer.N(builder, renderer.q().contains(g3.h_2.VALUE) && klass.v(), "value");
                    renderer.N(builder, renderer.q().contains(g3.h_2.FUN) && klass.j0(), "fun");
                    String keyword;
                    // t3.s_2 is tested before O(), and O() before the kind switch. A kind that
                    // S0.g maps outside 0..5 throws J1.a_2.
                    if ((Object) klass instanceof t3.s_2) {
                        keyword = "typealias";
                    } else if (klass.O()) {
                        keyword = "companion object";
                    } else {
                        switch (S0.g(klass.M())) {
                            case 0:
                                keyword = "class";
                                break;
                            case 1:
                                keyword = "interface";
                                break;
                            case 2:
                                keyword = "enum class";
                                break;
                            case 3:
                                keyword = "enum entry";
                                break;
                            case 4:
                                keyword = "annotation class";
                                break;
                            case 5:
                                keyword = "object";
                                break;
                            default:
                                throw new J1.a_2(0);
                        }
                    }
                    // Every keyword in this class passes through renderer.I before it is appended.
                    builder.append(renderer.I(keyword));
                }
                // When h3.e_2.m(klass) is false, the name follows after a space. Otherwise option
                // 30 may add "companion object" (only under r()) and "of" plus the containing
                // name. The name itself is printed only under renderer.u() or when it differs from
                // e3.h_2.b.
                boolean isCompanion = h3.e_2.m(klass);
                g3.k_2 options = renderer.a;
                if (!isCompanion) {
                    if (!renderer.r()) {
                        // Under r(), the name follows directly after whatever the builder already
                        // holds, with no g3.g.X call before it.
                        g3.g.X(builder);
                    }
                    renderer.P(klass, builder, true);
                } else {
                    // Options are read by index into g3.k_2.W and unboxed from Boolean, so each
                    // accessor must return a non-null value or the unboxing throws
                    // NullPointerException.
                    if ((Boolean) options.F.a(options, g3.k_2.W[30])) {
                        if (renderer.r()) {
                            builder.append("companion object");
                        }
                        g3.g.X(builder);
                        // Without a containing declaration, only the g3.g.X call runs and no "of"
                        // clause follows.
                        F2.j_2 containingDeclaration = klass.l_4();
                        if (containingDeclaration != null) {
                            builder.append("of ");
                            e3.f_2 name = containingDeclaration.getName();
                            r2.j_2.d(name, "containingDeclaration.name");
                            builder.append(renderer.O(name, false));
                        }
                    }
                    if (renderer.u() || !r2.j_2.a(klass.getName(), e3.h_2.b)) {
                        if (!renderer.r()) {
                            g3.g.X(builder);
                        }
                        e3.f_2 name = klass.getName();
                        r2.j_2.d(name, "descriptor.name");
                        builder.append(renderer.O(name, true));
                    }
                }
                if (!isEnumEntry) {
                    List typeParameters = klass.r();
                    r2.j_2.d(typeParameters, "klass.declaredTypeParameters");
                    // Type parameters follow the name here, and the same list goes to i0 at the
                    // end, after the supertypes.
                    renderer.d0(builder, typeParameters, false);
                    renderer.A(klass, builder);
                    // The primary constructor is shown only for non-singleton kinds with option 7
                    // on. It appears as its annotations, visibility, "constructor" and the
                    // parameters.
                    if (!CameraEffectNames.isSingleton(klass.M()) && (Boolean) options.i.a(options, g3.k_2.W[7])) {
                        // Z() may return null. In that case nothing is written for the
                        // constructor, not even the leading space.
                        F2.b primaryConstructor = klass.Z();
                        if (primaryConstructor != null) {
                            builder.append(" ");
                            renderer.z(builder, primaryConstructor, null);
                            w_2 constructor = (w_2) primaryConstructor;
                            m_2 visibility = constructor.c();
                            r2.j_2.d(visibility, "primaryConstructor.visibility");
                            renderer.h0(visibility, builder);
                            builder.append(renderer.I("constructor"));
                            List valueParameters = constructor.x0();
                            r2.j_2.d(valueParameters, "primaryConstructor.valueParameters");
                            renderer.g0(builder, valueParameters, primaryConstructor.r0());
                        }
                    }
                    // Supertypes are skipped when option 21 is on or C2.i_2.E holds for the class.
                    // They are also skipped when the only supertype is one that C2.i_2.x accepts.
                    if (!(Boolean) options.w.a(options, g3.k_2.W[21]) && !C2.i_2.E(klass.p())) {
                        Collection supertypes = klass.J().c();
                        r2.j_2.d(supertypes, "klass.typeConstructor.supertypes");
                        if (!supertypes.isEmpty()
                                && (supertypes.size() != 1 || !C2.i_2.x((v3.v_2) supertypes.iterator().next()))) {
                            g3.g.X(builder);
                            builder.append(": ");
                            f2.l_2.b1(supertypes, builder, null, null, new g3.e_2(renderer, 2), 60);
                        }
                    }
                    renderer.i0(builder, typeParameters);
                }
                // e2.k_2.a is the shared result of every kind 3 visit in this class. The rendered
                // text exists only in the builder.
                return e2.k_2.a;
            }
            default:
                return null;
        }
    }

    /**
     * Kind 3 writes the constructor into the StringBuilder in data. Other kinds pass it to
     * visitFunction, which returns a new E_2 over the container.
     */
    public Object renderConstructor(F2.i_2 constructor, Object data) {
        switch (this.kind) {
            case 3: {
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(constructor, "constructorDescriptor");
                g3.g renderer = (g3.g) this.target;
                renderer.z(builder, constructor, null);
                g3.k_2 options = renderer.a;
                w2.o_2[] properties = g3.k_2.W;
                boolean visibilityRendered;
                // Visibility is printed when option 13 is on or the owner's modality is not 2.
                if ((Boolean) options.o.a(options, properties[13]) || constructor.b0().i() != 2) {
                    m_2 visibility = ((w_2) constructor).c();
                    r2.j_2.d(visibility, "constructor.visibility");
                    // The boolean result of h0 is kept because it decides below whether the
                    // "constructor" keyword must follow.
                    visibilityRendered = renderer.h0(visibility, builder);
                } else {
                    visibilityRendered = false;
                }
                // J runs between the visibility and the keyword, so its output lands between them.
                renderer.J(constructor, builder);
                // The keyword is always printed when visibility was printed or Y() is false, so a
                // visibility word never stands alone. Option 39 forces the keyword too.
                boolean renderKeyword = (Boolean) options.O.a(options, properties[39]) || !constructor.Y() || visibilityRendered;
                if (renderKeyword) {
                    builder.append(renderer.I("constructor"));
                }
                // The owner is read once and used twice: for the name written under option 24, and
                // for the F2.e_2 test before the this(...) clause.
                F2.h_2 containingDeclaration = constructor.l();
                r2.j_2.d(containingDeclaration, "constructor.containingDeclaration");
                // With option 24 the owner's name and type parameters follow, separated by a space
                // only if the keyword was printed.
                if ((Boolean) options.z.a(options, properties[24])) {
                    if (renderKeyword) {
                        builder.append(" ");
                    }
                    renderer.P(containingDeclaration, builder, true);
                    renderer.d0(builder, ((w_2) constructor).t(), false);
                }
                w_2 constructorImpl = (w_2) constructor;
                List valueParameters = constructorImpl.x0();
                r2.j_2.d(valueParameters, "constructor.valueParameters");
                renderer.g0(builder, valueParameters, constructor.r0());
                // With option 15, a constructor whose Y() is false gets " : this(...)". The list
                // holds the primary constructor's parameters where O0() is false and k is null,
                // and the clause is dropped when none remain.
                if ((Boolean) options.q.a(options, properties[15]) && !constructor.Y() && containingDeclaration instanceof F2.e_2) {
                    I2.k_2 primaryConstructor = ((F2.e_2) containingDeclaration).Z();
                    if (primaryConstructor != null) {
                        Iterable primaryParameters = ((w_2) primaryConstructor).x0();
                        r2.j_2.d(primaryParameters, "primaryConstructor.valueParameters");
                        // For example, if three primary parameters are given and only one has O0()
                        // false and k null, the list holds that one and the clause is written. If
                        // none pass both tests, nothing is written.
                        ArrayList withoutDefaults = new ArrayList<>();
                        for (Object item : primaryParameters) {
                            V_2 parameter = (V_2) item;
                            if (!parameter.O0() && parameter.k == null) {
                                withoutDefaults.add(item);
                            }
                        }
                        if (!withoutDefaults.isEmpty()) {
                            builder.append(" : ");
                            builder.append(renderer.I("this"));
                            builder.append(f2.l_2.c1(withoutDefaults, ", ", "(", ")", g3.f_2.d, 24));
                        }
                    }
                }
                // Option 24 is read again here, so the owner name after the keyword and this i0
                // call are switched on and off together.
                if ((Boolean) options.z.a(options, g3.k_2.W[24])) {
                    renderer.i0(builder, constructorImpl.t());
                }
                return e2.k_2.a;
            }
            // Other kinds build a callable through visitFunction.
            default:
                return visitFunction(constructor, data);
        }
    }

    public Object visitFunction(F2.s_2 function, Object data) {
        switch (this.kind) {
            // Any kind other than 3 wraps the function in an E_2 bound to the C_2 container held
            // in target.
            case 3:
                // data must be a StringBuilder only for kind 3. The wrapper path ignores it.
                renderFunction(function, (StringBuilder) data);
                return e2.k_2.a;
            default: {
                r2.j_2.e(function, "descriptor");
                // A new E_2 is built on every call and nothing is cached, so two visits of one
                // function give two distinct wrappers.
                return new E_2((C_2) this.target, function);
            }
        }
    }

    /**
     * With renderer.r() true, only the name, parameters, return type and constraints are written.
     * Option 5 skips annotations and modifiers but keeps "fun" and the type parameters.
     */
    public void renderFunction(F2.s_2 descriptor, StringBuilder builder) {
        r2.j_2.e(descriptor, "descriptor");
        // There is no kind check here, so target must be a g3.g. renderAccessor calls this method
        // too, and an instance built for another role fails at this cast.
        g3.g renderer = (g3.g) this.target;
        boolean startFromName = renderer.r();
        g3.k_2 options = renderer.a;
        if (!startFromName) {
            w2.o_2[] properties = g3.k_2.W;
            if (!(Boolean) options.g.a(options, properties[5])) {
                renderer.z(builder, descriptor, null);
                List contextReceivers = descriptor.w0();
                r2.j_2.d(contextReceivers, "function.contextReceiverParameters");
                renderer.C(builder, contextReceivers);
                m_2 visibility = descriptor.c();
                r2.j_2.d(visibility, "function.visibility");
                renderer.h0(visibility, builder);
                renderer.M(descriptor, builder);
                // Option 42 is read twice from one property. It gates K here and the full set of
                // modifier words below.
                if ((Boolean) options.R.a(options, properties[42])) {
                    renderer.K(descriptor, builder);
                }
                renderer.S(descriptor, builder);
                if ((Boolean) options.R.a(options, properties[42])) {
                    // "operator" and "infix" are shown only where no overridden function already has them.
                    boolean isOperator = false;
                    // Example: a function whose R() is true and which overrides one whose R() is
                    // also true prints no "operator" unless option 38 is on. With no overridden
                    // functions the loop finds nothing, and the word is printed.
                    if (descriptor.R()) {
                        Collection overridden = descriptor.o();
                        r2.j_2.d(overridden, "functionDescriptor.overriddenDescriptors");
                        boolean overridesOperator = false;
                        for (Object item : overridden) {
                            if (((F2.s_2) item).R()) {
                                overridesOperator = true;
                                break;
                            }
                        }
                        // Option 38 prints the keyword even when an overridden function already
                        // carries it.
                        isOperator = !overridesOperator || (Boolean) options.N.a(options, g3.k_2.W[38]);
                    }
                    boolean isInfix = false;
                    if (descriptor.y0()) {
                        Collection overridden = descriptor.o();
                        r2.j_2.d(overridden, "functionDescriptor.overriddenDescriptors");
                        boolean overridesInfix = false;
                        for (Object item : overridden) {
                            if (((F2.s_2) item).y0()) {
                                overridesInfix = true;
                                break;
                            }
                        }
                        isInfix = !overridesInfix || (Boolean) options.N.a(options, g3.k_2.W[38]);
                    }
                    // The words go to N in this fixed order (tailrec, suspend, inline, infix,
                    // operator), each with its own flag.
                    renderer.N(builder, descriptor.P(), "tailrec");
                    renderer.N(builder, descriptor.h(), "suspend");
                    renderer.N(builder, descriptor.j(), "inline");
                    renderer.N(builder, isInfix, "infix");
                    renderer.N(builder, isOperator, "operator");
                } else {
                    // Without option 42, "suspend" is the only one of these modifiers that is
                    // printed.
                    renderer.N(builder, descriptor.h(), "suspend");
                }
                renderer.J(descriptor, builder);
                // With renderer.u() on, the two hidden flags are written as inline comments.
                if (renderer.u()) {
                    if (descriptor.K()) {
                        builder.append("/*isHiddenToOvercomeSignatureClash*/ ");
                    }
                    if (descriptor.e0()) {
                        builder.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ ");
                    }
                }
            }
            builder.append(renderer.I("fun"));
            builder.append(" ");
            List typeParameters = descriptor.t();
            r2.j_2.d(typeParameters, "function.typeParameters");
            // The flag passed here is true, while the class, constructor and type-alias paths pass
            // false for their type parameters.
            renderer.d0(builder, typeParameters, true);
            renderer.V(descriptor, builder);
        }
        // From the name onward, every part is written in all modes, under r() as well.
        renderer.P(descriptor, builder, true);
        List valueParameters = descriptor.x0();
        r2.j_2.d(valueParameters, "function.valueParameters");
        renderer.g0(builder, valueParameters, descriptor.r0());
        renderer.W(descriptor, builder);
        v3.v_2 returnType = descriptor.n();
        w2.o_2[] properties = g3.k_2.W;
        // Option 10 drops the return type entirely. Otherwise option 9 always prints it. Without
        // option 9 it is printed unless it is null or C2.i_2.D matches it against C2.m_2.d.
        if (!(Boolean) options.l.a(options, properties[10])) {
            if (!(Boolean) options.k.a(options, properties[9]) && returnType != null) {
                e3.f_2 unitName = C2.i_2.e;
                if (!C2.i_2.D(returnType, C2.m_2.d)) {
                    builder.append(": ");
                    builder.append(returnType == null ? "[NULL]" : renderer.Y(returnType));
                }
            } else {
                // With option 9 on, a null return type still writes ": [NULL]".
                builder.append(": ");
                builder.append(returnType == null ? "[NULL]" : renderer.Y(returnType));
            }
        }
        List typeParameters = descriptor.t();
        r2.j_2.d(typeParameters, "function.typeParameters");
        // i0 receives the same type parameters as d0 above and runs last, after the return type.
        renderer.i0(builder, typeParameters);
    }

    /**
     * Kind 3 writes only the descriptor's name through P, passing true as the class, function and
     * type-alias paths do. Other kinds write nothing and return null.
     */
    public Object renderDeclaration(y_2 descriptor, Object data) {
        switch (this.kind) {
            case 3: {
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(descriptor, "descriptor");
                ((g3.g) this.target).P(descriptor, builder, true);
                return e2.k_2.a;
            }
            default:
                return null;
        }
    }

    /**
     * Kind 3 writes fragment.f through T under the label "package-fragment". Other kinds return
     * null.
     */
    public Object renderPackageFragment(D_2 descriptor, Object data) {
        switch (this.kind) {
            case 3: {
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(descriptor, "descriptor");
                g3.g renderer = (g3.g) this.target;
                I2.E_2 fragment = (I2.E_2) descriptor;
                renderer.T(fragment.f, "package-fragment", builder);
                // The " in " suffix and the containing declaration are printed only when
                // renderer.a.h() is true.
                if (renderer.a.h()) {
                    // suffix is the builder itself, since StringBuilder.append returns the same
                    // instance. P gets false here, while the name calls elsewhere pass true.
                    StringBuilder suffix = builder.append(" in ");
                    renderer.P(fragment.l_4(), suffix, false);
                }
                return e2.k_2.a;
            }
            default:
                return null;
        }
    }

    /**
     * Follows the fragment case, with the label "package", field e as the name and d as the
     * context.
     */
    public Object renderPackageDescriptor(I_2 descriptor, Object data) {
        switch (this.kind) {
            case 3: {
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(descriptor, "descriptor");
                g3.g renderer = (g3.g) this.target;
                z_2 packageView = (z_2) descriptor;
                renderer.T(packageView.e, "package", builder);
                // As for fragments, the context suffix depends on renderer.a.h().
                if (renderer.a.h()) {
                    StringBuilder suffix = builder.append(" in context of ");
                    renderer.P(packageView.d, suffix, false);
                }
                return e2.k_2.a;
            }
            default:
                return null;
        }
    }

    /**
     * There is no kind check here. renderGetter and renderSetter reach this method only for kind 3
     * and pass "getter" or "setter", and target must be a g3.g.
     */
    public void renderAccessor(K_2 accessor, StringBuilder builder, String accessorName) {
        g3.g renderer = (g3.g) this.target;
        g3.k_2 options = renderer.a;
        // Option 31 selects the style. Ordinal 0 writes "<accessorName> for " and the property.
        // Ordinal 1 renders the accessor as a full function. Any other ordinal writes nothing.
        int ordinal = ((g3.p_2) options.G.a(options, g3.k_2.W[31])).ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                // Ordinal 1 writes the accessor through renderFunction like any other function, so
                // no "getter" or "setter" word appears.
                renderFunction(accessor, builder);
            }
        } else {
            renderer.K(accessor, builder);
            // Example: a setter in style 0 gives K's output, then "setter for ", then the property
            // as g3.g.n writes it.
            builder.append(accessorName.concat(" for "));
            L_2 property = ((I2.I_2) accessor).N0();
            r2.j_2.d(property, "descriptor.correspondingProperty");
            g3.g.n(renderer, property, builder);
        }
    }

    public Object visitProperty(L_2 descriptor, Object data) {
        switch (this.kind) {
            case 3: {
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(descriptor, "descriptor");
                g3.g.n((g3.g) this.target, descriptor, builder);
                return e2.k_2.a;
            }
            // Other kinds ignore data and return a new instance of one of six wrappers over the
            // C_2 in target. For example, H() non-null, f0() null and X() true give a count of 1
            // and a J_2.
            default: {
                r2.j_2.e(descriptor, "descriptor");
                // H() and f0() each add one when non-null, so receiverCount is 0, 1 or 2. If X()
                // is true it selects H_2, J_2 or z2.L_2; otherwise it selects X_2, z2.a0_2 or
                // d0_2.
                int receiverCount = (descriptor.H() != null ? 1 : 0) + (descriptor.f0() != null ? 1 : 0);
                boolean isVar = descriptor.X();
                C_2 container = (C_2) this.target;
                if (isVar) {
                    if (receiverCount == 0) {
                        return new H_2(container, descriptor);
                    }
                    if (receiverCount == 1) {
                        return new J_2(container, descriptor);
                    }
                    if (receiverCount == 2) {
                        return new z2.L_2(container, descriptor);
                    }
                } else {
                    if (receiverCount == 0) {
                        return new X_2(container, descriptor);
                    }
                    if (receiverCount == 1) {
                        return new z2.a0_2(container, descriptor);
                    }
                    if (receiverCount == 2) {
                        return new d0_2(container, descriptor);
                    }
                }
                throw new e2.d_2(2, "Unsupported property: " + descriptor);
            }
        }
    }

    /**
     * Kind 3 routes through renderAccessor with "getter". Other kinds treat the getter as a plain
     * function and get an E_2 from visitFunction.
     */
    public Object renderGetter(I2.L_2 getter, Object data) {
        switch (this.kind) {
            case 3: {
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(getter, "descriptor");
                renderAccessor(getter, builder, "getter");
                return e2.k_2.a;
            }
            default:
                return visitFunction(getter, data);
        }
    }

    /**
     * Uses the same split as renderGetter, with "setter" as the label.
     */
    public Object renderSetter(M_2 setter, Object data) {
        switch (this.kind) {
            case 3: {
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(setter, "descriptor");
                renderAccessor(setter, builder, "setter");
                return e2.k_2.a;
            }
            default:
                return visitFunction(setter, data);
        }
    }

    /**
     * Kind 3 appends getName() straight to the builder without passing it through the renderer.
     * Other kinds return null.
     */
    public Object renderName(I2.x_2 receiverParameter, Object data) {
        switch (this.kind) {
            case 3: {
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(receiverParameter, "descriptor");
                builder.append(receiverParameter.getName());
                return e2.k_2.a;
            }
            default:
                return null;
        }
    }

    /**
     * Unlike classes and functions, this path has no r() check, so every part is written:
     * annotations, visibility, K, the keyword, the name, type parameters, A, then " = " and P0()
     * through Y.
     */
    public Object renderTypeAlias(t3.s_2 typeAlias, Object data) {
        switch (this.kind) {
            case 3: {
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(typeAlias, "descriptor");
                g3.g renderer = (g3.g) this.target;
                renderer.z(builder, typeAlias, null);
                m_2 visibility = typeAlias.f;
                r2.j_2.d(visibility, "typeAlias.visibility");
                renderer.h0(visibility, builder);
                renderer.K(typeAlias, builder);
                builder.append(renderer.I("typealias"));
                builder.append(" ");
                renderer.P(typeAlias, builder, true);
                renderer.d0(builder, typeAlias.r(), false);
                renderer.A(typeAlias, builder);
                builder.append(" = ").append(renderer.Y(typeAlias.P0()));
                return e2.k_2.a;
            }
            default:
                return null;
        }
    }

    /**
     * Kind 3 hands the whole output to b0 with true. Other kinds return null.
     */
    public Object renderTypeParameter(S_2 typeParameter, Object data) {
        switch (this.kind) {
            case 3: {
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(typeParameter, "descriptor");
                ((g3.g) this.target).b0(typeParameter, builder, true);
                return e2.k_2.a;
            }
            default:
                return null;
        }
    }

    /**
     * Kind 3 hands the whole output to f0 with both flags true. Other kinds return null.
     */
    public Object renderValueParameter(V_2 valueParameter, Object data) {
        switch (this.kind) {
            case 3: {
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(valueParameter, "descriptor");
                ((g3.g) this.target).f0(valueParameter, true, builder, true);
                return e2.k_2.a;
            }
            default:
                return null;
        }
    }

    /**
     * The r_2 overrides here pass their argument to a check at most and return this, so a chain of
     * them leaves the handler unchanged. f() returns target cast to x3.b as the built function.
     */
    @Override
    public r_2 a(int kind) {
        // The value goes through CameraEffectNames.checkNotNull and is then dropped. None of these
        // setters stores its argument.
        CameraEffectNames.checkNotNull(kind, "kind");
        return this;
    }

    @Override
    public r_2 b(v3.v_2 type) {
        r2.j_2.e(type, "type");
        return this;
    }
    @Override
    public r_2 d() {
        return this;
    }

    @Override
    public r3.d_2 e(e3.b classId) {
        r2.j_2.e(classId, "classId");
        e3.c_2 packageFqName = classId.h();
        r2.j_2.d(packageFqName, "classId.packageFqName");
        // Only s3.c_2 fragments are asked, and the first non-null class data is returned. Null
        // means no such fragment of the package has the class.
        for (D_2 fragment : (ArrayList<D_2>) P1.b.T((F2.E_2) this.target, packageFqName)) {
            if (fragment instanceof s3.c_2) {
                // Fragments are asked in list order, so when two could supply data for the id, the
                // earlier one wins.
                r3.d_2 classData = ((s3.c_2) fragment).k.e(classId);
                if (classData != null) {
                    return classData;
                }
            }
        }
        return null;
    }

    @Override
    public F2.s_2 f() {
        // f() is the only builder method that reads target, and it needs target to be an x3.b;
        // otherwise the cast throws ClassCastException.
        return (x3.b) this.target;
    }

    @Override
    public r_2 g(G2.i_2 additionalAnnotations) {
        r2.j_2.e(additionalAnnotations, "additionalAnnotations");
        return this;
    }
    @Override
    public r_2 i() {
        return this;
    }

    @Override
    public r_2 l(List parameters) {
        // The list is neither checked nor stored, unlike most arguments here, and x() below treats
        // its parameter the same way.
        return this;
    }

    @Override
    public r_2 p(m_2 visibility) {
        r2.j_2.e(visibility, "visibility");
        return this;
    }

    @Override
    public r_2 q(int modality) {
        CameraEffectNames.checkNotNull(modality, "modality");
        return this;
    }

    @Override
    public r_2 s() {
        return this;
    }

    @Override
    public r_2 t() {
        return this;
    }

    @Override
    public r_2 u() {
        return this;
    }

    /**
     * The insets passed in are returned in every case, so this listener neither consumes nor
     * replaces them.
     */
    @Override
    public l0 u0(View view, l0 insets) {
        CoordinatorLayout layout = (CoordinatorLayout) this.target;
        // Work happens only when the insets differ from the stored ones; equal insets are returned
        // at once.
        if (!Objects.equals(layout.q, insets)) {
            // q holds the last insets seen and is replaced before the layout is touched, so the
            // next call with equal insets returns at once.
            layout.q = insets;
            // r is true only for a positive d(). With d() at 24, drawing stays on even without a
            // background; with 0 and no background, drawing is turned off.
            boolean hasTopInset = insets.d() > 0;
            layout.r = hasTopInset;
            // Drawing is skipped only when there is no top inset and no background.
            layout.setWillNotDraw(!hasTopInset && layout.getBackground() == null);
            j0 impl = insets.a;
            if (!impl.j()) {
                int childCount = layout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = layout.getChildAt(i);
                    WeakHashMap viewProperties = L.M_2.a;
                    if (child.getFitsSystemWindows() && ((y.f_2) child.getLayoutParams()).a != null && impl.j()) {
                        break;
                    }
                }
            }
            // A layout pass is requested on every change of insets.
            layout.requestLayout();
        }
        return insets;
    }

    @Override
    public r_2 v(F2.j_2 owner) {
        r2.j_2.e(owner, "owner");
        return this;
    }

    @Override
    public r_2 x(I2.x_2 receiverParameter) {
        return this;
    }

    @Override
    public r_2 y(e3.f_2 name) {
        r2.j_2.e(name, "name");
        return this;
    }

    @Override
    public r_2 z() {
        return this;
    }
}
