/*
 * Library-internal cases (Kotlin reflect: annotation deserializer, class finder, type registry,
 * not-found classes; RecyclerView: ViewInfoStore; Fragment: FragmentLifecycleCallbacksDispatcher;
 * Samsung Analytics SDK: log database; an outside command listener (command.*)) that R8 merged into
 * CompositeStore; the app never reaches them and they don't compile against the libraries' public
 * API, so they stand here, out of the build (see README). The constructors (with case 11 of
 * CompositeStore(int kind)) and methods stand in their original order, verbatim; primary and
 * secondary are CompositeStore's fields.
 */
package app.support;

import app.dispatch.CameraEffectNames;
import app.pager.PathWithMatrix;
import app.pager.ShapeCallback;
import app.lookup.LookupKey;
import app.camera.CompatUtils;
import app.classid.ValueTypeMapping;
import metadata.NameResolver;
import metadata.ProtoFlags;
import builtins.FqNames;
import builtins.StandardNames;
import descriptors.ClassDescriptor;
import descriptors.DeclarationDescriptor;
import descriptors.ModuleDescriptor;
import descriptors.SourceHolder;
import annotations.AnnotationDescriptor;
import text.StringUtils;
import impl.ConstructorDescriptor;
import impl.FunctionDescriptorImpl;
import impl.NamedParameter;
import impl.ParameterDescriptor;
import impl.TypedParameter;
import runtime.KotlinClassInfo;
import state.StateCallback;
import analytics.AnalyticsLogger;
import analytics.LogEntry;
import storage.AnalyticsDbHelper;
import androidx.fragment.app.J_2;
import androidx.fragment.app.s_2;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import jvm.JvmMetadataVersion;
import descriptor.utils.DescriptorChecks;
import tuples.NameEntry;
import names.ClassId;
import names.Name;
import collections.CollectionUtils;
import collections.EmptyMap;
import collections.IterableUtils;
import collections.MapUtils;
import constants.AnnotationValue;
import constants.ArrayValue;
import constants.ByteValue;
import constants.CharValue;
import constants.ConstantValue;
import constants.EnumEntryValue;
import constants.EnumValue;
import constants.ErrorValue;
import constants.IntValue;
import constants.LongValue;
import constants.ShortValue;
import constants.StringValue;
import constants.TypedValue;
import constants.UnsignedValue;
import constants.ValueHolder;
import command.CommandListener;
import command.CommandRegistry;
import containers.ArrayMap;
import containers.ArraySet;
import intrinsics.Intrinsics;
import recyclerview.ItemHolderInfo;
import recyclerview.ViewHolder;
import cache.ResolverCache;
import ranges.IntProgressionBase;
import ranges.IntProgressionImpl;
import ranges.IntProgressionIterator;
import types.KotlinType;
import types.SimpleType;
import types.ValueList;
import reflection.ClassReference;
import util.DescriptorUtils;
import resolution.AnalyticsConfig;
import proto.ProtoAnnotation;
import proto.ProtoAnnotationValue;
import proto.ProtoArgument;
import proto.ValueType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

final class CompositeStoreLibraryCases implements CommandListener {

    /**
     * primary holds the database helper used by insertLog and queryLogs, and secondary holds the
     * queue that queryLogs refills. The table is created here, before any insert or query, so
     * neither method has to check for it. The delete then removes every stored row whose timestamp
     * is 5 or less.
     */
    public CompositeStore(Context context) {
        this.primary = new AnalyticsDbHelper(context, "SamsungAnalytics.db", null, 1);
        this.secondary = new LinkedBlockingQueue();
        ((AnalyticsDbHelper) this.primary).getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS logs_v2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, logtype TEXT, data TEXT)");
        ((AnalyticsDbHelper) this.primary).getWritableDatabase().delete("logs_v2", "timestamp <= 5", null);
    }

    /**
     * primary holds the class loader that findKotlinClass searches by binary name. secondary holds
     * a ResolverCache built with 0.
     */
    public CompositeStore(ClassLoader classLoader) {
        this.primary = classLoader;
        this.secondary = new ResolverCache(0);
    }

    /**
     * Both arguments are null-checked before they are stored. readAnnotation,
     * readAnnotationArgument and isValidArgument cast primary back to ModuleDescriptor.
     * readAnnotation passes secondary to class resolution as the not-found fallback.
     */
    public CompositeStore(ModuleDescriptor module, PathWithMatrix notFoundClasses) {
        Intrinsics.checkNotNullParameter(module, "module");
        Intrinsics.checkNotNullParameter(notFoundClasses, "notFoundClasses");
        this.primary = module;
        this.secondary = notFoundClasses;
    }

    /**
     * Only kind 11 sets up state: an ArrayMap from view holder to ItemHolderInfo in primary, and
     * an ArraySet in secondary. consumeFlag, clearFlag, putCallback and removeEntry depend on that
     * pair. Any other kind leaves both fields unassigned by this constructor.
     */
    public CompositeStore(int kind) {
        switch (kind) {
            case 11:
                this.primary = new ArrayMap();
                this.secondary = new ArraySet();
                return;
        }
    }

    /**
     * The same registry object goes into both fields. setLevel and setMode read it back through
     * secondary.
     */
    public CompositeStore(CommandRegistry commandRegistry) {
        this.secondary = commandRegistry;
        this.primary = commandRegistry;
    }

    /**
     * Writes one row per call. The _id column is filled by AUTOINCREMENT, and logtype is stored as
     * the name that CameraEffectNames.toLogTypeName gives for the entry's numeric type. queryLogs
     * reads the row back, turning "dvc" into 1 and any other logtype into 2.
     */
    public void insertLog(LogEntry logEntry) {
        SQLiteDatabase writableDatabase = ((AnalyticsDbHelper) this.primary).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("timestamp", logEntry.timestamp);
        contentValues.put("data", logEntry.data);
        contentValues.put("logtype", CameraEffectNames.toLogTypeName(logEntry.logType));
        writableDatabase.insert("logs_v2", null, contentValues);
    }

    /**
     * Any empty list yields the shared ValueList.EMPTY instance, so callers get the same object
     * for every empty input. A non-empty list is wrapped in a new ValueList.
     */
    public static ValueList ofList(List list) {
        return list.isEmpty() ? ValueList.EMPTY : new ValueList(list);
    }

    /**
     * Removes one flag bit from the holder's record and returns the callback that bit guards: 4
     * gives preInfo, 8 gives postInfo. The method returns null when the holder has no record or
     * the bit is not set. The check that i is 4 or 8 runs only after the bit test passes. Example:
     * flags 12 and i 4 leave flags 8, return preInfo and keep the record. A later call with i 8
     * leaves 0, returns postInfo and recycles the record.
     */
    public StateCallback consumeFlag(ViewHolder viewHolder, int i) {
        int indexOfKey = ((ArrayMap) this.primary).indexOfKey(viewHolder);
        StateCallback stateCallback = null;
        if (indexOfKey < 0) {
            return null;
        }
        ItemHolderInfo itemHolderInfo = (ItemHolderInfo) ((ArrayMap) this.primary).valueAt(indexOfKey);
        if (itemHolderInfo != null && (itemHolderInfo.flags & i) != 0) {
            int i2 = itemHolderInfo.flags;
            // The new flags are the old flags with exactly the requested bit cleared. All other
            // bits survive.
            int i3 = (~i) & i2;
            itemHolderInfo.flags = i3;
            if (i == 4) {
                stateCallback = itemHolderInfo.preInfo;
            } else if (i == 8) {
                stateCallback = itemHolderInfo.postInfo;
            } else {
                throw new IllegalArgumentException("Must provide flag PRE or POST");
            }
            // Only bits 4 and 8 are tested, so other bits do not keep a record alive. Example:
            // flags 9 and i 8 leave 1, and 1 & 12 is 0, so the record is still removed.
            if ((i3 & 12) == 0) {
                ((ArrayMap) this.primary).removeAt(indexOfKey);
                // The record's fields are cleared before it goes back to the pool, so a reused
                // record starts with no flags and no callbacks.
                itemHolderInfo.flags = 0;
                itemHolderInfo.preInfo = null;
                itemHolderInfo.postInfo = null;
                ItemHolderInfo.POOL.release(itemHolderInfo);
            }
        }
        return stateCallback;
    }

    /**
     * Clearing with -2 removes only bit 1. The record stays in the map even if its flags drop to
     * 0. A holder without a record is ignored.
     */
    public void clearFlag(ViewHolder viewHolder) {
        ItemHolderInfo itemHolderInfo = (ItemHolderInfo) ((ArrayMap) this.primary).getOrDefault(viewHolder, null);
        if (itemHolderInfo == null) {
            return;
        }
        itemHolderInfo.flags &= -2;
    }

    /**
     * If the owner's v field is non-null, the call is passed on through it with true, whatever z
     * is. That happens before primary's list is read. With an empty list, that forwarding is the
     * whole effect. z is read only inside the branch for a non-empty list.
     */
    public void dispatchOnActivityResult(boolean z) {
        s_2 parent = ((J_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchOnActivityResult(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same order as the other dispatch methods: the owner's v field is notified first, then
     * primary's list is checked.
     */
    public void dispatchOnConfigChange(boolean z) {
        J_2 owner = (J_2) this.secondary;
        Context context = owner.t.c;
        s_2 parent = owner.v;
        if (parent != null) {
            parent.j().l.dispatchOnConfigChange(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * The v field is read on each call rather than cached, so a value assigned between calls is
     * seen by the next dispatch.
     */
    public void dispatchOnCreate(boolean z) {
        s_2 parent = ((J_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchOnCreate(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnDestroy(boolean z) {
        s_2 parent = ((J_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchOnDestroy(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnLowMemory(boolean z) {
        s_2 parent = ((J_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchOnLowMemory(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnNewIntent(boolean z) {
        s_2 parent = ((J_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchOnNewIntent(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Like dispatchOnConfigChange, this reads the owner's t.c into a local before forwarding. The
     * forwarding order matches the other dispatch methods.
     */
    public void dispatchOnPause(boolean z) {
        J_2 owner = (J_2) this.secondary;
        Context context = owner.t.c;
        s_2 parent = owner.v;
        if (parent != null) {
            parent.j().l.dispatchOnPause(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnPostResume(boolean z) {
        s_2 parent = ((J_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchOnPostResume(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnResume(boolean z) {
        s_2 parent = ((J_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchOnResume(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnRestore(boolean z) {
        s_2 parent = ((J_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchOnRestore(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnSaveState(boolean z) {
        s_2 parent = ((J_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchOnSaveState(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * The forwarded call always passes true. The z argument stays local to this method.
     */
    public void dispatchOnStart(boolean z) {
        s_2 parent = ((J_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchOnStart(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnStop(boolean z) {
        s_2 parent = ((J_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchOnStop(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnUserLeave(boolean z) {
        s_2 parent = ((J_2) this.secondary).v;
        if (parent != null) {
            parent.j().l.dispatchOnUserLeave(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            CameraEffectNames.applyEffect(it.next());
            if (z) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Reuses the holder's record if one exists; otherwise it takes one from the pool and maps it.
     * It then stores the callback as postInfo and sets bit 8, so consumeFlag(holder, 8) returns it
     * later. An earlier postInfo is overwritten.
     */
    public void putCallback(ViewHolder viewHolder, StateCallback stateCallback) {
        ItemHolderInfo itemHolderInfo = (ItemHolderInfo) ((ArrayMap) this.primary).getOrDefault(viewHolder, null);
        if (itemHolderInfo == null) {
            itemHolderInfo = ItemHolderInfo.obtain();
            ((ArrayMap) this.primary).put(viewHolder, itemHolderInfo);
        }
        itemHolderInfo.postInfo = stateCallback;
        itemHolderInfo.flags |= 8;
    }

    /**
     * The set is scanned from the end and compared by identity (==), not equals. Only the last
     * matching slot is marked. If that slot is already TOMBSTONE, nothing changes. Otherwise the
     * slot is tombstoned and garbage is set, so the set's later compaction drops it. The holder's
     * map record, if any, is then removed, cleared and returned to the pool. A holder found in
     * neither container is ignored.
     */
    public void removeEntry(ViewHolder viewHolder) {
        ArraySet arraySet = (ArraySet) this.secondary;
        int size = arraySet.size() - 1;
        while (true) {
            if (size < 0) {
                break;
            }
            if (viewHolder == arraySet.get(size)) {
                Object[] objArr = arraySet.values;
                if (objArr[size] != ArraySet.TOMBSTONE) {
                    objArr[size] = ArraySet.TOMBSTONE;
                    arraySet.garbage = true;
                }
                break;
            } else {
                size--;
            }
        }
        ItemHolderInfo itemHolderInfo = (ItemHolderInfo) ((ArrayMap) this.primary).remove(viewHolder);
        if (itemHolderInfo != null) {
            itemHolderInfo.flags = 0;
            itemHolderInfo.preInfo = null;
            itemHolderInfo.postInfo = null;
            ItemHolderInfo.POOL.release(itemHolderInfo);
        }
    }

    /**
     * The proto type is mapped through ValueTypeMapping's table. A null type maps to -1 and lands
     * in the default branch, which throws IllegalStateException. The UNSIGNED flag turns byte,
     * short, int and long values into UnsignedValue.
     */
    public ValueHolder readAnnotationArgument(KotlinType expectedType, ProtoAnnotationValue value, NameResolver nameResolver) {
        Intrinsics.checkNotNullParameter(nameResolver, "nameResolver");
        boolean booleanValue = ProtoFlags.UNSIGNED.get(value.flags);
        ValueType type = value.type;
        switch (type == null ? -1 : ValueTypeMapping.valueTypeMap[type.ordinal()]) {
            case 1:
                // numericValue is narrowed by a plain cast, so out-of-range values wrap. Example:
                // 300 cast to byte gives 44.
                byte b = (byte) value.numericValue;
                return booleanValue ? new UnsignedValue(b) : new ByteValue(b);
            case 2:
                return new CharValue((char) value.numericValue);
            case 3:
                short s = (short) value.numericValue;
                return booleanValue ? new UnsignedValue(s) : new ShortValue(s);
            case 4:
                int i = (int) value.numericValue;
                return booleanValue ? new UnsignedValue(i) : new IntValue(i);
            case 5:
                long j = value.numericValue;
                return booleanValue ? new UnsignedValue(j) : new LongValue(j);
            case 6:
                return new ConstantValue(value.floatValue);
            case 7:
                return new ConstantValue(value.doubleValue);
            case 8:
                // Any non-zero numericValue reads as true; only 0 reads as false.
                return new ConstantValue(value.numericValue != 0);
            case 9:
                return new StringValue(nameResolver.getString(value.stringIndex));
            case 10:
                // Kinds 10 and 11 both resolve the class id through classIndex. Kind 10 keeps the
                // raw enumEntryIndex, while kind 11 resolves enumNameIndex to a Name.
                return new EnumEntryValue(CompatUtils.toRange(nameResolver, value.classIndex), value.enumEntryIndex);
            case 11:
                ClassId range = CompatUtils.toRange(nameResolver, value.classIndex);
                Name nameAt = CompatUtils.getNameAt(nameResolver, value.enumNameIndex);
                return new EnumValue(range, nameAt);
            case 12:
                ProtoAnnotation annotation = value.annotation;
                Intrinsics.checkNotNullExpressionValue(annotation, "value.annotation");
                return new AnnotationValue(readAnnotation(annotation, nameResolver));
            case 13:
                Iterable<ProtoAnnotationValue> iterable = value.arrayElements;
                Intrinsics.checkNotNullExpressionValue(iterable, "value.arrayElementList");
                // Each element is read with the built-in Any type as its expected type, not the
                // array's element type. isValidArgument checks elements against the real element
                // type afterwards. The whole array value keeps expectedType.
                ArrayList arrayList = new ArrayList(IterableUtils.countOf(iterable));
                for (ProtoAnnotationValue protoAnnotationValue : iterable) {
                    SimpleType anyType = ((ModuleDescriptor) this.primary).getBuiltIns().getAnyType();
                    Intrinsics.checkNotNullExpressionValue(anyType, "builtIns.anyType");
                    Intrinsics.checkNotNullExpressionValue(protoAnnotationValue, "it");
                    arrayList.add(readAnnotationArgument(anyType, protoAnnotationValue, nameResolver));
                }
                return new ArrayValue(arrayList, expectedType);
            default:
                throw new IllegalStateException(("Unsupported annotation argument type: " + value.type + " (expected " + expectedType + ')').toString());
        }
    }

    /**
     * The shared queue is cleared first, so the returned queue is the same object on every call,
     * and results from an earlier call are gone. str is run unchanged as raw SQL. A row whose
     * logtype is "dvc" becomes type 1; every other row becomes type 2.
     */
    public LinkedBlockingQueue queryLogs(String str) {
        ((LinkedBlockingQueue) this.secondary).clear();
        Cursor rawQuery = ((AnalyticsDbHelper) this.primary).getReadableDatabase().rawQuery(str, null);
        while (rawQuery.moveToNext()) {
            LogEntry logEntry = new LogEntry();
            logEntry.id = rawQuery.getString(rawQuery.getColumnIndex("_id"));
            logEntry.data = rawQuery.getString(rawQuery.getColumnIndex("data"));
            logEntry.timestamp = rawQuery.getLong(rawQuery.getColumnIndex("timestamp"));
            logEntry.logType = rawQuery.getString(rawQuery.getColumnIndex("logtype")).equals("dvc") ? 1 : 2;
            ((LinkedBlockingQueue) this.secondary).add(logEntry);
        }
        // The cursor is closed only after every row has been copied into the queue.
        rawQuery.close();
        return (LinkedBlockingQueue) this.secondary;
    }

    /**
     * The lookup key is the name's string with str appended unchanged. Example: name "Foo" and str
     * "$1" give "Foo$1". This store is passed in with the key.
     */
    public PathWithMatrix createNamedClass(Name name, String str) {
        Intrinsics.checkNotNullParameter(name, "name");
        String asString = name.asString();
        Intrinsics.checkNotNullExpressionValue(asString, "name.asString()");
        return new PathWithMatrix(this, new LookupKey(asString.concat(str)));
    }

    /**
     * The class is resolved through the module, with secondary as the not-found fallback. The
     * argument map stays empty unless all of these hold: the proto has arguments, the class is not
     * an error class, checkFlag with 5 passes, and the class has at least one constructor. Only
     * the first constructor returned is used.
     */
    public AnnotationDescriptor readAnnotation(ProtoAnnotation proto, NameResolver nameResolver) {
        Intrinsics.checkNotNullParameter(proto, "proto");
        Intrinsics.checkNotNullParameter(nameResolver, "nameResolver");
        ClassId range = CompatUtils.toRange(nameResolver, proto.classIndex);
        ClassDescriptor resolveClass = AnalyticsConfig.resolveClass((ModuleDescriptor) this.primary, range, (PathWithMatrix) this.secondary);
        Map map = EmptyMap.EMPTY;
        if (proto.argumentList.size() != 0 && !DescriptorUtils.isError(resolveClass) && DescriptorChecks.checkFlag(resolveClass, 5)) {
            Collection collection = resolveClass.getConstructors();
            Intrinsics.checkNotNullExpressionValue(collection, "annotationClass.constructors");
            ConstructorDescriptor constructorDescriptor = (ConstructorDescriptor) CollectionUtils.firstOrNull(collection);
            if (constructorDescriptor != null) {
                Iterable iterable = ((FunctionDescriptorImpl) constructorDescriptor).getValueParameters();
                Intrinsics.checkNotNullExpressionValue(iterable, "constructor.valueParameters");
                // The map is sized for the parameter count, with a floor of 16.
                int mapCapacity = MapUtils.mapCapacity(IterableUtils.countOf(iterable));
                if (mapCapacity < 16) {
                    mapCapacity = 16;
                }
                LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity);
                // Parameters are keyed by name, so an argument is matched to its parameter by
                // name, not by position.
                for (Object obj : iterable) {
                    linkedHashMap.put(((NamedParameter) ((ParameterDescriptor) obj)).getName(), obj);
                }
                Iterable<ProtoArgument> iterable2 = proto.argumentList;
                Intrinsics.checkNotNullExpressionValue(iterable2, "proto.argumentList");
                ArrayList arrayList = new ArrayList();
                for (ProtoArgument protoArgument : iterable2) {
                    Intrinsics.checkNotNullExpressionValue(protoArgument, "it");
                    // An argument whose name matches no parameter gives null here. It is left out
                    // of the result without any error.
                    ParameterDescriptor parameterDescriptor = (ParameterDescriptor) linkedHashMap.get(CompatUtils.getNameAt(nameResolver, protoArgument.nameIndex));
                    NameEntry nameEntry = null;
                    if (parameterDescriptor != null) {
                        Name nameAt = CompatUtils.getNameAt(nameResolver, protoArgument.nameIndex);
                        KotlinType type = ((TypedParameter) parameterDescriptor).getType();
                        Intrinsics.checkNotNullExpressionValue(type, "parameter.type");
                        ProtoAnnotationValue protoAnnotationValue = protoArgument.value;
                        Intrinsics.checkNotNullExpressionValue(protoAnnotationValue, "proto.value");
                        ValueHolder readAnnotationArgument = readAnnotationArgument(type, protoAnnotationValue, nameResolver);
                        // A value that fails isValidArgument is not dropped. It is replaced by an
                        // ErrorValue that names the actual proto type and the expected type, so
                        // the argument still appears in the map.
                        ValueHolder valueHolder = isValidArgument(readAnnotationArgument, type, protoAnnotationValue) ? readAnnotationArgument : null;
                        if (valueHolder == null) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Unexpected argument value: actual type ");
                            sb.append(protoAnnotationValue.type);
                            sb.append(" != expected type ");
                            sb.append(type);
                            String message = sb.toString();
                            Intrinsics.checkNotNullParameter(message, "message");
                            valueHolder = new ErrorValue(message);
                        }
                        nameEntry = new NameEntry(nameAt, valueHolder);
                    }
                    if (nameEntry != null) {
                        arrayList.add(nameEntry);
                    }
                }
                map = MapUtils.toMap(arrayList);
            }
        }
        // The descriptor is built with the resolved class's default type even when the argument
        // map stays empty.
        return new AnnotationDescriptor(resolveClass.getDefaultType(), map, SourceHolder.NO_SOURCE);
    }

    @Override
    public void setLevel(int i) {
        // Forwards the level unchanged to the registry's command handler.
        CommandRegistry.handleCommand((CommandRegistry) this.secondary, i);
    }

    @Override
    public void setMode(int i) {
        // Forwards the mode unchanged to the registry's mode handler.
        CommandRegistry.handleModeCommand((CommandRegistry) this.secondary, i);
    }

    /**
     * Gives each qualified class name a stable int id from the AtomicInteger in secondary. A
     * lock-free read answers names already seen. A miss re-reads under the map's lock, so two
     * threads racing on a new name consume only one counter value. Example: with the counter at 0,
     * "a.B" gets 0, "a.C" gets 1, and "a.B" again gets 0. A class whose qualified name is null
     * fails checkNotNull.
     */
    public int getOrCreateId(ClassReference kClass) {
        Intrinsics.checkNotNullParameter(kClass, "kClass");
        ConcurrentHashMap ids = (ConcurrentHashMap) this.primary;
        String qualifiedName = kClass.getQualifiedName();
        Intrinsics.checkNotNull(qualifiedName);
        Intrinsics.checkNotNullParameter(ids, "<this>");
        Integer num = (Integer) ids.get(qualifiedName);
        if (num == null) {
            synchronized (ids) {
                Integer num2 = (Integer) ids.get(qualifiedName);
                if (num2 == null) {
                    // The counter advances only inside the lock and only for a name not yet
                    // present. Ids are therefore handed out in first-request order with no gaps.
                    num2 = Integer.valueOf(((AtomicInteger) this.secondary).getAndIncrement());
                    ids.putIfAbsent(qualifiedName, num2.intValue());
                }
                num = num2;
            }
        }
        return num.intValue();
    }

    public ShapeCallback findKotlinClass(ClassId classId, JvmMetadataVersion jvmMetadataVersion) {
        KotlinClassInfo kotlinClassInfo;
        String str;
        Intrinsics.checkNotNullParameter(classId, "classId");
        Intrinsics.checkNotNullParameter(jvmMetadataVersion, "jvmMetadataVersion");
        // Nested class names are joined with '$', as in JVM binary names. Example: package a.b and
        // relative name Outer.Inner give "a.b.Outer$Inner". A class in the root package gives
        // "Outer$Inner".
        String replaceChars = StringUtils.replaceChars(classId.getRelativeClassName().asString(), '.', '$');
        if (classId.getPackageFqName().isRoot()) {
            str = replaceChars;
        } else {
            str = classId.getPackageFqName() + "." + replaceChars;
        }
        Class findClass = AnalyticsConfig.findClass((ClassLoader) this.primary, str);
        // The method returns null both when the loader has no such class and when no Kotlin class
        // data can be read from it.
        if (findClass == null || (kotlinClassInfo = AnalyticsLogger.readKotlinClass(findClass)) == null) {
            return null;
        }
        return new ShapeCallback(23, kotlinClassInfo);
    }

    public boolean isValidArgument(ValueHolder valueHolder, KotlinType kotlinType, ProtoAnnotationValue proto) {
        int i;
        ValueType type = proto.type;
        if (type == null) {
            i = -1;
        } else {
            i = ValueTypeMapping.valueTypeMap[type.ordinal()];
        }
        // For this kind valueHolder is not compared at all. A type with no class descriptor
        // passes, and so does KClass.
        if (i == 10) {
            DeclarationDescriptor declarationDescriptor = kotlinType.getConstructor().getDeclarationDescriptor();
            ClassDescriptor classDescriptor = declarationDescriptor instanceof ClassDescriptor ? (ClassDescriptor) declarationDescriptor : null;
            if (classDescriptor == null) {
                return true;
            }
            Name name = StandardNames.ANY_NAME;
            return StandardNames.isAny(classDescriptor, FqNames.KCLASS);
        } else if (i != 13) {
            // For every kind except 10 and 13, the value's type in this module must equal the
            // expected type exactly.
            return Intrinsics.areEqual(valueHolder.getType((ModuleDescriptor) this.primary), kotlinType);
        } else {
            // Arrays are checked element by element, recursing with the array's element type and
            // the matching proto element. The first failure returns false.
            if ((valueHolder instanceof TypedValue) && ((List) ((TypedValue) valueHolder).value).size() == proto.arrayElements.size()) {
                KotlinType elementType = ((ModuleDescriptor) this.primary).getBuiltIns().getArrayElementType(kotlinType);
                TypedValue typedValue = (TypedValue) valueHolder;
                Collection collection = (Collection) typedValue.value;
                Intrinsics.checkNotNullParameter(collection, "<this>");
                // Indices run from 0 to size-1 with step 1. Example: size 3 visits 0, 1 and 2. For
                // size 0 the progression is empty, so an empty array passes.
                IntProgressionBase intProgressionBase = new IntProgressionImpl(0, collection.size() - 1, 1);
                if ((intProgressionBase instanceof Collection) && ((Collection) intProgressionBase).isEmpty()) {
                    return true;
                }
                Iterator iterator = intProgressionBase.iterator();
                while (((IntProgressionIterator) iterator).hasNext) {
                    int nextInt = ((IntProgressionIterator) iterator).nextInt();
                    ValueHolder element = (ValueHolder) ((List) typedValue.value).get(nextInt);
                    ProtoAnnotationValue elementProto = (ProtoAnnotationValue) proto.arrayElements.get(nextInt);
                    Intrinsics.checkNotNullExpressionValue(elementProto, "value.getArrayElement(i)");
                    if (!isValidArgument(element, elementType, elementProto)) {
                        return false;
                    }
                }
                return true;
            }
            // Reached when the value is not a TypedValue, or when its element count differs from
            // the proto's array element count.
            throw new IllegalStateException(("Deserialized ArrayValue should have the same number of elements as the original array value: " + valueHolder).toString());
        }
    }
}
