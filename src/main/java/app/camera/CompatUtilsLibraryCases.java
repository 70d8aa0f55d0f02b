/*
 * Library-internal cases (Kotlin reflect: descriptor factory, type checker context, protobuf
 * extension access, name resolver; RecyclerView: scroll-bar computations; Room/SupportSQLite:
 * open-helper holder, trigger names; Kotlin stdlib: lazy, singleton list, list builder;
 * AppCompat: ResourceManagerInternal; SESL: font-scale text size; Fragment: view state codes; the
 * abstract ActionBar and selection-tracker parts) that R8 merged into CompatUtils; the app never
 * reaches them and they don't compile against the libraries' public API, so they stand here, out
 * of the build (see README). The members stand in their original order, verbatim; the ones
 * CompatUtils keeps (reflection helpers, logging, the continuity bundle and socket readers,
 * getDrawable, the session status listener methods) are not repeated here.
 */
package app.camera;

import F2.O_2;
import F2.g0_2;
import I2.K_2;
import I2.L_2;
import I2.M_2;
import I2.N_2;
import I2.V_2;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.PointerIcon;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import recyclerview.J_2;
import recyclerview.X_2;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import m.F0_2;
import m.S0;
import continuity.StatusListener;
import continuity.ContinuityMessage;
import v3.I_2;
import app.net.ContinuityLog;
import app.shape.DeviceState;
import device.ConnectionRequest;
import device.NetworkInfo;
import device.WifiInterfaces;
import filter.WifiInterfaceFilter;

/**
 * Static helpers that keep no state and need no instance, followed by abstract callbacks that a
 * concrete subclass must supply; the static code neither calls nor depends on the abstract
 * members.
 */
public abstract class CompatUtils {
    /**
     * Emits the type constructor's string form, hash code and class, then one fqName and class
     * pair for each declaration from b() up the l_4() chain; a null b() leaves just the first
     * three lines. getCanonicalName is null for anonymous and local classes, which prints as
     * "javaClass: null".
     */
    public static final String describeTypeConstructor(v3.J_2 typeConstructor) {
        StringBuilder sb = new StringBuilder();
        // Each line ends in '\n', so the result ends with a newline.
        appendLine("type: " + typeConstructor, sb);
        appendLine("hashCode: " + typeConstructor.hashCode(), sb);
        appendLine("javaClass: " + typeConstructor.getClass().getCanonicalName(), sb);
        // Walks up the chain of containing declarations.
        for (F2.j_2 declaration = typeConstructor.b(); declaration != null; declaration = declaration.l_4()) {
            appendLine("fqName: ".concat(g3.g.c.w(declaration)), sb);
            appendLine("javaClass: " + declaration.getClass().getCanonicalName(), sb);
        }
        return sb.toString();
    }

    public static a3.a_2 readIntArray(final InputStream stream) {
        try {
            // The wrapper is never closed, so the caller's stream stays open and remains the
            // caller's to close.
            final DataInputStream dataInputStream = new DataInputStream(stream);
            // The first int is the count of the ints that follow.
            final v2.a_2 range = new v2.c_2(1, dataInputStream.readInt(), 1);
            final ArrayList list = new ArrayList<Integer>(f2.n_2.M0(range));
            final Iterator iterator = range.iterator();
            // One int is read per range element, so the number of ints consumed is exactly the
            // count, even if the stream holds more.
            while (((v2.b) iterator).d) {
                ((v2.b) iterator).a();
                // For example, a stream holding the ints 2, 7 and 9 has three ints read and yields
                // the values 7 and 9.
                list.add(dataInputStream.readInt());
            }
            final int[] values = f2.l_2.r1(list);
            // Arrays.copyOf hands a3.a_2 a fresh array, so no other reference to its contents is
            // held here.
            return new a3.a_2(Arrays.copyOf(values, values.length));
        } catch (Throwable thrown) {
            // An IOException from readInt, such as EOFException when the stream holds fewer ints
            // than the count promised, reaches the caller as is. It is not wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    public static final HashSet unionSets(Iterable it) {
        HashSet hashSet = new HashSet();
        for (Object obj : it) {
            // Each element is cast to o3.o_2, so any other type throws ClassCastException; names
            // shared by several sets appear once because the result is a HashSet.
            Set names = ((o3.o_2) obj).e();
            // A single element with a null set makes the whole result null, and the loop stops
            // there. An empty iterable yields an empty set.
            if (names == null) {
                hashSet = null;
                break;
            } else {
                f2.r_2.O0(hashSet, (Iterable) names);
            }
        }
        return hashSet;
    }

    /**
     * Reads f(index) and d(index) from the same resolver, so both must accept that index.
     */
    public static final e3.b getClassId(b3.f_2 nameResolver, int index) {
        r2.j_2.e(nameResolver, "<this>");
        return e3.b.f(nameResolver.f(index), nameResolver.d(index));
    }

    public static final e3.f_2 getName(b3.f_2 nameResolver, int index) {
        r2.j_2.e(nameResolver, "<this>");
        return e3.f_2.d(nameResolver.a(index));
    }

    public static final Object getExtensionOrNull(f3.l_2 message, f3.n_2 extension) {
        r2.j_2.e(message, "<this>");
        r2.j_2.e(extension, "extension");
        // Presence is tested with l before k is called, so an absent extension yields null rather
        // than whatever k returns for it.
        return message.l(extension) ? message.k(extension) : null;
    }

    public static final Object getRepeatedExtensionOrNull(f3.l_2 message, f3.n_2 extension, int index) {
        r2.j_2.e(message, "<this>");
        message.p(extension);
        f3.i_2 extensions = message.b;
        f3.m_2 descriptor = extension.d;
        // This is only valid for repeated extensions. A non-repeated one throws
        // IllegalArgumentException before any lookup.
        if (!descriptor.d) {
            throw new IllegalArgumentException("getRepeatedField() can only be called on repeated fields.");
        }
        // With no list stored, the size counts as 0 and every non-negative index returns null.
        protobuf.lazy.B_2 fields = extensions.a;
        Object value = fields.get(descriptor);
        Object result;
        // An index at or past the stored size yields null instead of throwing. A negative index
        // passes this test and then fails in List.get.
        if (index < (value == null ? 0 : ((List) value).size())) {
            // The second pass repeats p and the repeated-field check, then fetches the list again
            // before indexing into it.
            message.p(extension);
            if (!descriptor.d) {
                throw new IllegalArgumentException("getRepeatedField() can only be called on repeated fields.");
            }
            Object repeated = fields.get(descriptor);
            if (repeated == null) {
                throw new IndexOutOfBoundsException();
            }
            // The raw element goes through extension.a before it is returned; for example, index 1
            // of a two-element list returns extension.a of the second element.
            result = extension.a(((List) repeated).get(index));
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Bits of i2 pick defaults: bit 2 forces allowStubTypes true, and bits 4, 8 and 16 replace the
     * context, preparator and refiner with w3.e_2.c, w3.e_2.b and w3.f_2.a. For example, i2 = 12
     * swaps the first two of those and keeps the refiner. errorTypesEqualToAnything is always
     * passed through, and bit 1 has no effect.
     */
    public static I_2 createTypeContext(
            boolean errorTypesEqualToAnything,
            boolean allowStubTypes,
            w3.e_2 typeSystemContext,
            w3.e_2 kotlinTypePreparator,
            w3.f_2 kotlinTypeRefiner,
            int i2)
    {
        return new I_2(
                errorTypesEqualToAnything,
                ((i2 & 2) != 0) || allowStubTypes,
                ((i2 & 4) != 0) ? w3.e_2.c : typeSystemContext,
                ((i2 & 8) != 0) ? w3.e_2.b : kotlinTypePreparator,
                ((i2 & 16) != 0) ? w3.f_2.a : kotlinTypeRefiner);
    }

    /**
     * Passes true for includeReceiver and source.m() as the element, so a null m() surfaces as
     * code 19 from createParameterCopy.
     */
    public static L_2 createDefaultParameterCopy(F2.L_2 source, G2.i_2 annotations) {
        return createParameterCopy(source, annotations, true, source.m());
    }

    /**
     * sourceElement is checked after annotations, so when both are null, code 18 is the one
     * reported.
     */
    public static L_2 createParameterCopy(
            F2.L_2 source,
            G2.i_2 annotations,
            boolean includeReceiver,
            O_2 sourceElement)
    {
        // Codes 18 and 19 choose the parameter and method names shown in throwNotNullViolation's
        // message. Keep them in step with its tables.
        if (annotations == null) {
            throwNotNullViolation(18);
            // If throwNotNullViolation returned, throw null would raise a NullPointerException, so
            // this branch never falls through.
            throw null;
        }
        if (sourceElement == null) {
            throwNotNullViolation(19);
            throw null;
        }
        // Only includeReceiver and sourceElement vary by caller; the other arguments are constants
        // or are read from source.
        return new L_2(
                source,
                annotations,
                source.i(),
                source.c(),
                includeReceiver,
                false,
                false,
                1,
                null,
                sourceElement);
    }

    /**
     * Supplies the shared G2.h_2.a as getter annotations, true for newPropertyDescriptor and
     * source.c() as visibility. A null m() fails here with code 6, before createPropertyCopy
     * repeats its own checks.
     */
    public static M_2 createPropertyDescriptor(F2.L_2 source, G2.i_2 annotations) {
        G2.g getterAnnotations = G2.h_2.a;
        O_2 sourceElement = source.m();
        if (sourceElement == null) {
            throwNotNullViolation(6);
            throw null;
        }
        return createPropertyCopy(
                source,
                annotations,
                getterAnnotations,
                true,
                source.c(),
                sourceElement);
    }

    /**
     * The four checks run in parameter order, so the first null among annotations,
     * getterAnnotations, visibility and sourceElement decides the code.
     */
    public static M_2 createPropertyCopy(
            F2.L_2 source,
            G2.i_2 annotations,
            G2.i_2 getterAnnotations,
            boolean newPropertyDescriptor,
            F2.m_2 visibility,
            O_2 sourceElement)
    {
        // Codes 8 to 11 map to annotations, parameterAnnotations, visibility and sourceElement
        // under createSetter in throwNotNullViolation.
        if (annotations == null) {
            throwNotNullViolation(8);
            throw null;
        }
        if (getterAnnotations == null) {
            throwNotNullViolation(9);
            throw null;
        }
        if (visibility == null) {
            throwNotNullViolation(10);
            throw null;
        }
        if (sourceElement == null) {
            throwNotNullViolation(11);
            throw null;
        }
        M_2 copy = new M_2(
                source,
                annotations,
                source.i(),
                visibility,
                newPropertyDescriptor,
                false,
                false,
                1,
                null,
                sourceElement);
        // n is filled only after construction, because P0 takes the new copy itself as its first
        // argument.
        copy.n = M_2.P0(copy, source.e(), getterAnnotations);
        return copy;
    }

    public static I2.x_2 createContextReceiver(
            F2.b container,
            v3.v_2 type,
            e3.f_2 identifier,
            G2.i_2 annotations,
            int i2)
    {
        // annotations is checked before type, so a null annotations throws even when type is null
        // and null would otherwise be returned.
        if (annotations == null) {
            throwNotNullViolation(33);
            throw null;
        }
        // A null type yields no receiver. The name carries i2, so i2 = 0 gives
        // "_context_receiver_0".
        if (type != null) {
            p3.a_2 receiverValue = new p3.a_2(container, type, identifier);
            e2.a_2 source = e3.g.a;
            e3.f_2 name = e3.f_2.e("_context_receiver_" + i2);
            return new I2.x_2(container, receiverValue, annotations, name);
        }
        return null;
    }

    public static I2.x_2 createExtensionReceiver(
            F2.b destination,
            v3.v_2 receiverType,
            G2.i_2 annotations)
    {
        if (destination == null) {
            throwNotNullViolation(30);
            throw null;
        }
        // The destination must be non-null, but a null receiverType simply yields null.
        if (receiverType == null) {
            return null;
        }
        // annotations is passed on as given; only destination is checked.
        return new I2.x_2(destination, new p3.b(destination, receiverType), annotations);
    }

    public static K_2 createSingleArgConstructor(F2.e_2 classDescriptor) {
        if (classDescriptor == null) {
            throwNotNullViolation(26);
            throw null;
        }
        F2.g classifier = N1.a_2.n(h3.e_2.d(classDescriptor), e3.i_2.t);
        // When the classifier cannot be resolved, no constructor is built and null is returned.
        if (classifier == null) {
            return null;
        }
        G2.g constructorAnnotations = G2.h_2.a;
        F2.m_2 visibility = F2.n_2.e;
        // Both the constructor and its parameter use classDescriptor.m() as their source element.
        K_2 constructor = K_2.P0(classDescriptor, 1, visibility, false, C2.n_2.b, 4, classDescriptor.m());
        // The parameter takes the constructor as its container, so the constructor has to exist
        // first; the parameter is then handed to S0.
        L_2 parameter = new L_2(constructor, constructorAnnotations, 1, visibility, false, false, false, 4, null, classDescriptor.m());
        constructor.S0(parameter, null, null, null);
        v3.G attributes = v3.G.d;
        v3.J_2 typeConstructor = classifier.J();
        // The single type argument is built from classDescriptor.p(), and the resulting type is
        // passed to V0 together with empty lists.
        List arguments = Collections.singletonList(new v3.O_2(classDescriptor.p()));
        v3.v_2 type = v3.d_2.r(arguments, attributes, typeConstructor, false);
        constructor.V0(type, Collections.emptyList(), null, null, Collections.emptyList());
        // Runs last, after V0 has received the built type, so constructor.n() is read from the
        // finished constructor.
        parameter.Q0(constructor.n());
        return constructor;
    }

    public static N_2 createEmptyConstructor(F2.e_2 container) {
        if (container == null) {
            throwNotNullViolation(22);
            throw null;
        }
        N_2 m = N_2.Y0(container, C2.n_2.a, 4, container.m());
        List receiverParameters = Collections.emptyList();
        List typeParameters = Collections.emptyList();
        List valueParameters = Collections.emptyList();
        // This return type is the only type information; every parameter list is empty, so the
        // constructor takes no value parameters.
        v3.v_2 containerThisType = l3.e_2.e(container).h(container.p());
        return m.a1(null, null, receiverParameters, typeParameters, valueParameters, containerThisType, 1, F2.n_2.e);
    }

    public static N_2 createValueClassConstructor(F2.e_2 container) {
        if (container == null) {
            throwNotNullViolation(24);
            throw null;
        }
        G2.g emptyAnnotations = G2.h_2.a;
        // Unlike createEmptyConstructor, this uses C2.n_2.c, returns container.p() directly and
        // types its single parameter with l3.e_2.e(container).u().
        N_2 m = N_2.Y0(container, C2.n_2.c, 4, container.m());
        // The constructor has exactly one value parameter, named "value", at index 0.
        V_2 valueParameter = new V_2(m, null, 0, emptyAnnotations, e3.f_2.e("value"), l3.e_2.e(container).u(), false, false, false, null, container.m());
        List receiverParameters = Collections.emptyList();
        List typeParameters = Collections.emptyList();
        List valueParameters = Collections.singletonList(valueParameter);
        return m.a1(null, null, receiverParameters, typeParameters, valueParameters, container.p(), 1, F2.n_2.e);
    }

    public static boolean isIntegerConstant(F2.s_2 descriptor) {
        // m0() is compared first, so h3.e_2.o is called only when m0() equals 4.
        return descriptor.m0() == 4 &&
                h3.e_2.o(descriptor.l_4(), 3);
    }

    public static void setScaledTextSize(TextView textView, int n, int n2) {
        r2.j_2.e(textView, "<this>");
        A1.i_2.y(n2, "maxFontScale");
        // n is read through getDimensionPixelSize, which rounds to whole pixels before scaling, so
        // a 20.4 px dimension is scaled from 20.
        float fontScale = textView.getResources().getConfiguration().fontScale;
        float scale = A1.i_2.p(n2);
        // The applied scale is the smaller of the system font scale and the limit from n2. For
        // example, fontScale 1.5 and a limit of 1.3 give 1.3, so a 20 px dimension becomes 26 px.
        if (fontScale <= scale) {
            scale = fontScale;
        }
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX. The pixel size is used as is, so no second density
        // scaling happens.
        textView.setTextSize(0, textView.getResources().getDimensionPixelSize(n) * scale);
    }

    public static int getScrollRange(
            X_2 state,
            androidx.emoji2.text.f_2 emojiCompatConfigurationView,
            View appBarLayout,
            View firstChild,
            J_2 layoutManager,
            boolean orientationIsVertical)
    {
        int n6;
        // No children, no items or a missing view gives 0.
        if (
                layoutManager.v() == 0
                        || state.b() == 0
                        || appBarLayout == null
                        || firstChild == null)
        {
            n6 = 0;
        }
        else
        {
            // With the flag false, state.b() is returned as is. Otherwise the +1 in the divisor
            // keeps it at least 1, so equal F values for both views never divide by zero.
            if (!orientationIsVertical)
            {
                return state.b();
            }
            // Float math keeps the fraction until the final truncation. For example, b − e = 300
            // across F values 2 and 4 gives 300 / 3 = 100 per step, times state.b() = 50, for
            // 5000.
            n6 = (int)(
                    (float)(
                            emojiCompatConfigurationView.b(firstChild)
                                    - emojiCompatConfigurationView.e(appBarLayout)
                    )
                           / (float)
                           (
                                   Math.abs(J_2.F(appBarLayout)
                                           - J_2.F(firstChild))
                                           + 1
                           )
                           * (float) state.b()
            );
        }
        return n6;
    }

    public static int getScrollOffset(
            X_2 state,
            androidx.emoji2.text.f_2 emojiCompatConfigurationView,
            View appBarLayout,
            View firstChild,
            J_2 layoutManager,
            boolean orientationIsVertical,
            boolean reverseLayout)
    {
        // Same guard as getScrollRange, checked before any F value is read.
        if (
                layoutManager.v() == 0
                        || state.b() == 0
                        || appBarLayout == null
                        || firstChild == null)
        {
            return 0;
        }
        // Taking the min and max makes the result independent of which view has the larger F
        // value.
        int i4 = Math.min(J_2.F(appBarLayout), J_2.F(firstChild));
        int i5 = Math.max(J_2.F(appBarLayout), J_2.F(firstChild));
        // Reverse layout counts from the end and is clamped at 0. For example, state.b() = 50 with
        // F values 10 and 12 gives 50 − 12 − 1 = 37.
        int i6 = reverseLayout ? Math.max(0, state.b() - i5 - 1): Math.max(0, i4);
        // With the flag false, the clamped step count is returned without scaling.
        if (!orientationIsVertical)
        {
            return i6;
        }
        float f4 = (float)i6;
        // b(firstChild) is read once into i7, while e(appBarLayout) is read again, both in the
        // ratio and in the added term.
        int i7 = emojiCompatConfigurationView.b(firstChild);
        // The step count is scaled by the same per-step ratio as getScrollRange, here using the
        // absolute span. Then k() − e(appBarLayout) is added and the sum is rounded. For example,
        // 37 steps at 100 with an extra 20 give 3720.
        return Math.round(f4 * ((float)Math.abs(i7 -
                emojiCompatConfigurationView.e(appBarLayout)) / (float)(
                        Math.abs(J_2.F(appBarLayout)
                                - J_2.F(firstChild)) + 1)) + (emojiCompatConfigurationView.k()
                        - emojiCompatConfigurationView.e(appBarLayout)));
    }

    public static int getItemCountBetween(
            X_2 state,
            androidx.emoji2.text.f_2 emojiCompatConfigurationView,
            View appBarLayout,
            View firstChild,
            J_2 layoutManager,
            boolean darkMode)
    {
        int b;
        // The same guard again; the flag only matters once it passes.
        if (
                layoutManager.v() == 0
                        || state.b() == 0
                        || appBarLayout == null
                        || firstChild == null)
        {
            b = 0;
        }
        else if (!darkMode)
        {
            // The inclusive F span; for example, F values 3 and 7 give 5.
            b = Math.abs(
                    J_2.F(appBarLayout)
                            - J_2.F(firstChild)) + 1;
        }
        else
        {
            // Only an upper cap of l() is applied, so the result is b(firstChild) −
            // e(appBarLayout) whenever that is smaller.
            int childrenY = emojiCompatConfigurationView.b(firstChild)
                    - emojiCompatConfigurationView.e(appBarLayout);
            int totalSpace = emojiCompatConfigurationView.l();
            b = Math.min(totalSpace, childrenY);
        }
        return b;
    }

    public static g2.b freeze(g2.b list) {
        // A set f causes an IllegalStateException. Otherwise the same list is changed in place and
        // returned, not a copy.
        if (list.f != null) {
            throw new IllegalStateException();
        }
        // n() runs while e still holds its earlier value; e is set true only afterwards.
        list.n();
        list.e = true;
        return list;
    }

    public static List singletonListOf(Object obj) {
        // The list is fixed: add, remove and set on it throw UnsupportedOperationException.
        List singletonList = Collections.singletonList(obj);
        r2.j_2.d(singletonList, "singletonList(element)");
        return singletonList;
    }

    public static t0.c_2 getOrCreateHelper(t0.d_2 refHolder, SQLiteDatabase sQLiteDatabase) {
        r2.j_2.e(refHolder, "refHolder");
        r2.j_2.e(sQLiteDatabase, "sqLiteDatabase");
        t0.c_2 supportDatabase = refHolder.a;
        // The held helper is reused only while r2.j_2.a matches its database against the one
        // passed. Otherwise a new one replaces it in refHolder.
        if (supportDatabase == null || !r2.j_2.a(supportDatabase.a, sQLiteDatabase)) {
            supportDatabase = new t0.c_2(sQLiteDatabase);
            // Writing back to refHolder means later calls with the same database reuse this
            // helper, while the helper it replaced is no longer held.
            refHolder.a = supportDatabase;
        }
        return supportDatabase;
    }

    public static String triggerTableName(String tableName, String triggerType) {
        r2.j_2.e(tableName, "tableName");
        r2.j_2.e(triggerType, "triggerType");
        // The backticks quote the whole name for SQL. For example, ("user", "INSERT") gives
        // `room_table_modification_trigger_user_INSERT`.
        return "`room_table_modification_trigger_" + tableName + "_" + triggerType + "`";
    }

    public static e2.c_2 createSyncStrategy(int i2, q2.a_2 initializer) {
        A1.i_2.y(i2, "mode");
        // Only ordinals 0, 1 and 2 are handled. The two lazy kinds start with the shared
        // uninitialized marker, and any other ordinal throws J1.a_2.
        int ordinal = S0.g(i2);
        if (ordinal == 0) {
            // Ordinal 0 gets an e2.h_2 built from the initializer alone, without the uninitialized
            // marker.
            return new e2.h_2(initializer);
        }
        e2.j_2 uninitialized = e2.j_2.a;
        if (ordinal == 1) {
            e2.g lazy = new e2.g();
            lazy.b = initializer;
            lazy.c = uninitialized;
            return lazy;
        }
        // The two lazy kinds differ only in class; each gets the initializer in b and the marker
        // in c.
        if (ordinal == 2) {
            e2.l_2 lazy = new e2.l_2();
            lazy.b = initializer;
            lazy.c = uninitialized;
            return lazy;
        }
        throw new J1.a_2(0);
    }

    public static int getViewStateCode(View view) {
        // Alpha is compared exactly, so a VISIBLE view at alpha 0.001 gives 2, while one at alpha
        // 0 keeps this 4; a GONE view gives 3 whatever its alpha.
        int i2 = 4;
        // The codes are: VISIBLE with alpha 0 gives 4, VISIBLE otherwise gives 2, INVISIBLE gives
        // 4 and GONE gives 3. Any other visibility value throws.
        if (view.getAlpha() != 0.0f || view.getVisibility() != 0)
        {
            int visibility = view.getVisibility();
            if (visibility != 0)
            {
                if (visibility != 4)
                {
                    if (visibility != 8)
                    {
                        // For example, visibility 5 throws, with the message built by A1.i_2.s
                        // from 5 and "Unknown visibility ".
                        throw new IllegalArgumentException(
                                A1.i_2.s(
                                        visibility,
                                        "Unknown visibility "
                                )
                        );
                    }
                    i2 = 3;
                }
            }
            else
            {
                i2 = 2;
            }
        }
        return i2;
    }

    /**
     * These defaults apply unless a subclass overrides them: no annotation, no feature support, no
     * retry and no pending changes.
     */
    public g0_2 getCustomAnnotation(CameraSettings cameraSettings) { return null; }

    /**
     * None of these has a body or default here, so each must be supplied by the subclass.
     */
    public abstract void refreshLayout();

    public abstract void clearSelection();

    public abstract Context getContext();

    public abstract int getItemCount();

    public abstract boolean onSelectionChanged(q.g tracker, q.c_2 info);

    public abstract boolean onCompare(q.g tracker,
                                     Object key,
                                     Object item);

    public abstract boolean onMove(
            q.g tracker,
            q.f_2 fromPosition,
            q.f_2 toPosition);

    public abstract void onError(Throwable error);

    public abstract boolean onKeyAction(
            int keyAction,
            KeyEvent event);

    public abstract boolean isReady();

    public abstract void onRangeChanged(
            q.f_2 rangeStart,
            q.f_2 rangeEnd);

    public abstract void onStateChanged(B0.n_2 state);

    public abstract void onThreadChanged(
            q.f_2 threadStart,
            Thread thread);

    public abstract void applyBackground(
            ColorDrawable colorDrawable);

    public abstract void setTitleText(CharSequence mTitle);

    public abstract void setVisible(boolean isReady);

    public abstract void setCollapsed(boolean isReady);

    public abstract void setReadOnly(boolean readOnly);

    public abstract void setAnimating(boolean animating);
}
