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

import analytics.AnalyticsUtil;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Network;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.continuity.HostStreamingManager;
import app.continuity.McfController;
import app.continuity.TaskHolder;
import app.dispatch.CameraEffectNames;
import app.dispatch.LogMessageSupplier;
import app.dispatch.TaskRunnable;
import app.solreren.HwLog;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.JsonHelper;
import app.net.NetworkUtil;
import app.net.SocketPatterns;

import command.MessageSender;

import continuity.ConfigHolder;
import continuity.ConnectionRemover;
import continuity.ContinuityEventListener;
import continuity.ContinuityMessage;
import continuity.ContinuitySessionListenerHolder;
import continuity.FileId;
import continuity.FileTransfer;
import continuity.GuestSessionManager;
import continuity.ListenerRegistry;
import continuity.StatusListener;
import continuity2.SessionRegistry;

import events.CameraEventListener;

import f2.u_2;

import protobuf.lazy.A_2;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Stack;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;

import m.S0;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.ConnectionInfo;
import sdk.ConnectionRequest;
import sdk.ContinuitySdkCommandProxy;

import u3.n_2;

import z2.C_2;
import z2.E_2;
import z2.H_2;
import z2.J_2;
import z2.X_2;
import z2.d0_2;

/**
 * Every role shares this one class. kind selects the role, and target holds the object that role
 * works on. Methods cast target to the type their own role expects, so calling a method meant for
 * a different kind fails with ClassCastException. The renderer methods switch on kind and use
 * target as a g3.g renderer only for kind 3.
 */
public class MultiHandler implements d_2, r3.e_2, StatusListener, ContinuityEventListener, n_2, r_2, L.n_2 {

    public final int kind;
    /**
     * The kind 6 constructor leaves this null. The kind 16 constructor sets it only after the
     * socket has been created and optionally bound to a network.
     */
    public Object target;

    public MultiHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 25: the container goes through r2.j_2.e before it is kept. visitFunction and
     * visitProperty later hand it to every wrapper they build for kinds other than 3.
     */
    public MultiHandler(C_2 container) {
        this.kind = 25;
        r2.j_2.e(container, "container");
        this.target = container;
    }

    /**
     * Kind 13: target is an ArrayList with room for i elements up front. addToList and
     * addAllSpread append to it.
     */
    public MultiHandler(int i) { // 13
        this.kind = 13;
        this.target = new ArrayList<>(i);
    }

    public MultiHandler(ListenerRegistry listenerRegistry) { // 21
        this.kind = 21;
        this.target = new SessionRegistry(listenerRegistry, 1);
    }

    /**
     * Kind 16 opens a UDP socket on an ephemeral port. It binds to address only when address is
     * non-empty and matches SocketPatterns.ADDRESS; otherwise it binds to the wildcard address.
     */
    public MultiHandler(int trafficClass, int mode, String address) throws IOException {
        this.kind = 16;
        String logTag = ContinuityLog.TAG;
        DatagramSocket datagramSocket;
        if (address != null && !address.isEmpty() && SocketPatterns.ADDRESS.matcher(address).matches()) {
            datagramSocket = new DatagramSocket(new InetSocketAddress(address, 0));
        } else {
            datagramSocket = new DatagramSocket();
        }
        // Mode 1 also ties the socket to the Network found for address. When none is found, only a
        // warning is logged and the socket is kept without that binding.
        if (mode == 1) {
            Network network = NetworkUtil.findNetwork(address);
            if (network != null) {
                network.bindSocket(datagramSocket);
                ContinuityLog.debug("NetworkUtil", "createDatagramSocket", new LogMessageSupplier(mode, 3));
            } else {
                ContinuityLog.warn("NetworkUtil", "createDatagramSocket", "fail to find network");
            }
        }
        this.target = datagramSocket;
        // setTrafficClass accepts 0 to 255. Any other value throws IllegalArgumentException out of
        // this constructor.
        datagramSocket.setTrafficClass(trafficClass);
    }

    /**
     * Kind 22: w() locks and r() unlocks this lock, so every w() must be matched by exactly one
     * r().
     */
    public MultiHandler(Lock lock) { // 22
        this.kind = 22;
        r2.j_2.e(lock, "lock");
        this.target = lock;
    }

    public MultiHandler(AssetManager assetManager, Executor executor, d_2 callback, String str, File file) { // 0
        this.kind = 0;
        this.target = callback;
    }

    /**
     * The marker value is never read. Kind 6 leaves target null. Kind 18 opens a ServerSocket on
     * an ephemeral port with a backlog of 5. Every other kind gets an empty Stack, which
     * pushByteString works on.
     */
    public MultiHandler(byte marker, int kind) {
        try {
            this.kind = kind;
            switch (kind) {
                case 6:
                    return;
                case 18:
                    this.target = new ServerSocket(0, 5);
                    return;
                default:
                    this.target = new Stack<>();
                    return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, reaches the caller as
     * itself without being wrapped or declared. The RuntimeException return type only lets callers
     * write "throw rethrow(e)"; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    public static void logMcfError(int error, String deviceId) {
        HwLog.error("[HWRS_CS]McfControllerImplGuest", "deviceId : " + deviceId + ", errorCode - " + error);
    }

    // Reads the table, foreign key and index schema of HwsRemoteCameraInfo and compares it with the expected one.
    public static I0.a_2 validateCameraInfoTable(t0.c_2 database) {
        // The expected schema has uid as the only primary key column (position 1), is_sharing as
        // NOT NULL and feature_list as nullable, with empty foreign key and index sets.
        try {
            HashMap columnsMap = new HashMap<>(3);
            columnsMap.put("uid", new q0.a_2("uid", "INTEGER", true, 1, null, 1));
            columnsMap.put("is_sharing", new q0.a_2("is_sharing", "INTEGER", true, 0, null, 1));
            columnsMap.put("feature_list", new q0.a_2("feature_list", "TEXT", false, 0, null, 1));
            HashSet foreignKeys = new HashSet<>(0);
            HashSet indices = new HashSet<>(0);
            q0.e_2 expected = new q0.e_2(columnsMap, foreignKeys, indices);

            Cursor columnCursor = database.o("PRAGMA table_info(`HwsRemoteCameraInfo`)");
            Map columns;
            try {
                // A result without any columns gives the empty map u_2.b instead of a built column
                // map.
                if (columnCursor.getColumnCount() <= 0) {
                    columns = u_2.b;
                } else {
                    int nameIndex = columnCursor.getColumnIndex("name");
                    int typeIndex = columnCursor.getColumnIndex("type");
                    int notNullIndex = columnCursor.getColumnIndex("notnull");
                    int primaryKeyIndex = columnCursor.getColumnIndex("pk");
                    int defaultValueIndex = columnCursor.getColumnIndex("dflt_value");
                    g2.e_2 columnBuilder = new g2.e_2();
                    while (columnCursor.moveToNext()) {
                        String name = columnCursor.getString(nameIndex);
                        String type = columnCursor.getString(typeIndex);
                        boolean notNull = columnCursor.getInt(notNullIndex) != 0;
                        int primaryKeyPosition = columnCursor.getInt(primaryKeyIndex);
                        String defaultValue = columnCursor.getString(defaultValueIndex);
                        r2.j_2.d(name, "name");
                        r2.j_2.d(type, "type");
                        columnBuilder.put(name, new q0.a_2(name, type, notNull, primaryKeyPosition, defaultValue, 2));
                    }
                    columnBuilder.b();
                    columnBuilder.m = true;
                    columns = columnBuilder;
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CameraEventListener.closeFinally(columnCursor, e);
                }
            }
            CameraEventListener.closeFinally(columnCursor, null);

            Cursor foreignKeyCursor = database.o("PRAGMA foreign_key_list(`HwsRemoteCameraInfo`)");
            g2.h_2 foreignKeySet;
            try {
                // foreign_key_list returns one row per column of each constraint. The first pass
                // collects every row as a q0.c_2 column pair. The second pass turns each row with
                // seq 0 into one constraint that holds all pairs with the same id.
                int idIndex = foreignKeyCursor.getColumnIndex("id");
                int seqIndex = foreignKeyCursor.getColumnIndex("seq");
                int tableIndex = foreignKeyCursor.getColumnIndex("table");
                int onDeleteIndex = foreignKeyCursor.getColumnIndex("on_delete");
                int onUpdateIndex = foreignKeyCursor.getColumnIndex("on_update");
                int keyIdIndex = foreignKeyCursor.getColumnIndex("id");
                int keySeqIndex = foreignKeyCursor.getColumnIndex("seq");
                int fromIndex = foreignKeyCursor.getColumnIndex("from");
                int toIndex = foreignKeyCursor.getColumnIndex("to");
                g2.b keyList = new g2.b();
                while (foreignKeyCursor.moveToNext()) {
                    int id = foreignKeyCursor.getInt(keyIdIndex);
                    int sequence = foreignKeyCursor.getInt(keySeqIndex);
                    String from = foreignKeyCursor.getString(fromIndex);
                    r2.j_2.d(from, "cursor.getString(fromColumnIndex)");
                    String to = foreignKeyCursor.getString(toIndex);
                    r2.j_2.d(to, "cursor.getString(toColumnIndex)");
                    keyList.add(new q0.c_2(from, id, sequence, to));
                }
                Z1.j_2.c(keyList);
                Iterable sortedKeys = f2.l_2.o1(keyList);
                // Rewinds to before the first row so that the second loop reads every row again.
                foreignKeyCursor.moveToPosition(-1);
                foreignKeySet = new g2.h_2();
                while (foreignKeyCursor.moveToNext()) {
                    // Only the first column row of a constraint (seq 0) starts it; its other rows
                    // are reached through the shared id.
                    if (foreignKeyCursor.getInt(seqIndex) != 0) {
                        continue;
                    }
                    int id = foreignKeyCursor.getInt(idIndex);
                    ArrayList fromColumns = new ArrayList<>();
                    ArrayList toColumns = new ArrayList<>();
                    ArrayList matchingKeys = new ArrayList<>();
                    for (Object key : sortedKeys) {
                        if (((q0.c_2) key).b == id) {
                            matchingKeys.add(key);
                        }
                    }
                    for (q0.c_2 key : (ArrayList<q0.c_2>) matchingKeys) {
                        fromColumns.add(key.d);
                        toColumns.add(key.e);
                    }
                    String table = foreignKeyCursor.getString(tableIndex);
                    r2.j_2.d(table, "cursor.getString(tableColumnIndex)");
                    String onDelete = foreignKeyCursor.getString(onDeleteIndex);
                    r2.j_2.d(onDelete, "cursor.getString(onDeleteColumnIndex)");
                    String onUpdate = foreignKeyCursor.getString(onUpdateIndex);
                    r2.j_2.d(onUpdate, "cursor.getString(onUpdateColumnIndex)");
                    foreignKeySet.add(new q0.b(table, onDelete, onUpdate, fromColumns, toColumns));
                }
                AnalyticsUtil.freeze(foreignKeySet);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CameraEventListener.closeFinally(foreignKeyCursor, e);
                }
            }
            CameraEventListener.closeFinally(foreignKeyCursor, null);

            Cursor indexCursor = database.o("PRAGMA index_list(`HwsRemoteCameraInfo`)");
            g2.h_2 indexSet;
            try {
                int nameIndex = indexCursor.getColumnIndex("name");
                int originIndex = indexCursor.getColumnIndex("origin");
                int uniqueIndex = indexCursor.getColumnIndex("unique");
                if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                    indexSet = null;
                } else {
                    indexSet = new g2.h_2();
                    while (indexCursor.moveToNext()) {
                        // Only indices with origin "c", which are made by CREATE INDEX, are
                        // compared. SQLite's own indices for PRIMARY KEY ("pk") and UNIQUE ("u")
                        // constraints are skipped.
                        if (!r2.j_2.a("c", indexCursor.getString(originIndex))) {
                            continue;
                        }
                        String indexName = indexCursor.getString(nameIndex);
                        boolean unique = indexCursor.getInt(uniqueIndex) == 1;
                        r2.j_2.d(indexName, "name");
                        Cursor infoCursor = database.o("PRAGMA index_xinfo(`" + indexName + "`)");
                        q0.d_2 index;
                        try {
                            int seqnoIndex = infoCursor.getColumnIndex("seqno");
                            int cidIndex = infoCursor.getColumnIndex("cid");
                            int columnNameIndex = infoCursor.getColumnIndex("name");
                            int descIndex = infoCursor.getColumnIndex("desc");
                            if (seqnoIndex == -1 || cidIndex == -1 || columnNameIndex == -1 || descIndex == -1) {
                                index = null;
                            } else {
                                // Both TreeMaps are keyed by seqno, so columns and their ASC/DESC
                                // orders come out in index position order, whatever order the rows
                                // arrive in.
                                TreeMap columnsByPosition = new TreeMap<>();
                                TreeMap ordersByPosition = new TreeMap<>();
                                while (infoCursor.moveToNext()) {
                                    // index_xinfo also lists the rowid or an expression with a
                                    // negative cid. Those rows are left out, so only named columns
                                    // are compared.
                                    if (infoCursor.getInt(cidIndex) < 0) {
                                        continue;
                                    }
                                    int position = infoCursor.getInt(seqnoIndex);
                                    String columnName = infoCursor.getString(columnNameIndex);
                                    String order = infoCursor.getInt(descIndex) > 0 ? "DESC" : "ASC";
                                    Integer positionKey = position;
                                    r2.j_2.d(columnName, "columnName");
                                    columnsByPosition.put(positionKey, columnName);
                                    ordersByPosition.put(position, order);
                                }
                                Collection columnValues = columnsByPosition.values();
                                r2.j_2.d(columnValues, "columnsMap.values");
                                List columnList = f2.l_2.s1(columnValues);
                                Collection orderValues = ordersByPosition.values();
                                r2.j_2.d(orderValues, "ordersMap.values");
                                List orderList = f2.l_2.s1(orderValues);
                                index = new q0.d_2(indexName, unique, columnList, orderList);
                            }
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } finally {
                                CameraEventListener.closeFinally(infoCursor, e);
                            }
                        }
                        CameraEventListener.closeFinally(infoCursor, null);
                        // An unreadable index makes the whole index set unknown.
                        if (index == null) {
                            indexSet = null;
                            break;
                        }
                        indexSet.add(index);
                    }
                    if (indexSet != null) {
                        AnalyticsUtil.freeze(indexSet);
                    }
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CameraEventListener.closeFinally(indexCursor, e);
                }
            }
            CameraEventListener.closeFinally(indexCursor, null);

            q0.e_2 found = new q0.e_2(columns, foreignKeySet, indexSet);
            // A mismatch returns false with a message that lists both schemas. A match returns
            // true with a null message.
            if (!expected.equals(found)) {
                String message = "HwsRemoteCameraInfo(com.samsung.android.hwresourceshare.provider.HwsRemoteCameraInfo).\n Expected:\n"
                        + expected + "\n Found:\n" + found;
                return new I0.a_2(message, false);
            }
            return new I0.a_2((String) null, true);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public r_2 A() {
        return this;
    }

    public void addToList(Object obj) {
        ((ArrayList) this.target).add(obj);
    }

    public void addAllSpread(Object obj) {
        if (obj == null) {
            return;
        }
        // Arrays are added element by element, Collections through addAll, and Iterables and
        // Iterators by iterating. Null adds nothing, and any other type throws
        // UnsupportedOperationException. An Iterator passed in is left exhausted.
        boolean isArray = obj instanceof Object[];
        ArrayList arrayList = (ArrayList) this.target;
        if (isArray) {
            Object[] objArr = (Object[]) obj;
            // An empty array returns without touching the list.
            if (objArr.length > 0) {
                // Capacity grows once for the whole array before the elements are copied.
                arrayList.ensureCapacity(arrayList.size() + objArr.length);
                Collections.addAll(arrayList, objArr);
                return;
            }
            return;
        }
        if (obj instanceof Collection) {
            arrayList.addAll((Collection) obj);
            return;
        }
        if (obj instanceof Iterable) {
            Iterator it = ((Iterable) obj).iterator();
            while (it.hasNext()) {
                arrayList.add(it.next());
            }
        } else {
            if (!(obj instanceof Iterator)) {
                throw new UnsupportedOperationException("Don't know how to spread " + obj.getClass());
            }
            Iterator it2 = (Iterator) obj;
            while (it2.hasNext()) {
                arrayList.add(it2.next());
            }
        }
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
        stack.push(merged);
    }

    public void logHostError(int error) {
        HwLog.error("[HWRS_CS]McfControllerImplHost", "onError - " + error);
        // Only error 1007 reaches McfController.handleError; every other code is only logged.
        if (error == 1007) {
            McfController.handleError((McfController) this.target);
        }
    }

    public void openHostStream(String deviceId, String urlParamOption) {
        HwLog.debug("[HWRS_CS]McfControllerImplHost", "deviceId : " + deviceId + ", urlParamOption - " + urlParamOption);
        // An empty option returns right after logging. A null option throws from isEmpty.
        if (urlParamOption.isEmpty()) {
            return;
        }
        McfController controller = (McfController) this.target;
        // When the url store is active, mode 3 and TaskHolder mode 1 are set before any stream
        // starts. closeHostStream sets 4 and 2 instead.
        if (controller.getUrlStore().isActive()) {
            controller.streamingManager.state.mode = 3;
            TaskHolder.getInstance().setMode(1);
        }
        controller.onOpenRequested();
        controller.refresh();
        controller.pending = false;
        if (controller.getUrlStore().contains(urlParamOption, false)) {
            controller.startLocal();
        }
        HostStreamingManager hostStreamingManager = controller.streamingManager;
        // The manager is pointed at the controller's current url store before any lookup.
        hostStreamingManager.urlStore = controller.getUrlStore();
        // A url found by contains(..., false) starts the local side and then the primary stream. A
        // url found only by contains(..., true) starts the secondary stream.
        if (hostStreamingManager.urlStore.contains(urlParamOption, false)) {
            hostStreamingManager.startPrimary(hostStreamingManager.urlStore.get(urlParamOption));
        } else {
            // An unknown url is logged and returns before any state is recorded.
            if (!hostStreamingManager.urlStore.contains(urlParamOption, true)) {
                HwLog.error("[HWRS_CS]HostStreamingManager", "url does not exist: ".concat(urlParamOption));
                return;
            }
            hostStreamingManager.startSecondary(hostStreamingManager.urlStore.get(urlParamOption));
        }
        // State 3 is recorded only once a stream has been started.
        hostStreamingManager.urlStore.states.put(urlParamOption, 3);
    }

    public void closeHostStream(String deviceId, String urlParamOption) {
        HwLog.debug("[HWRS_CS]McfControllerImplHost", "deviceId : " + deviceId + ", urlParamOption - " + urlParamOption);
        if (urlParamOption.isEmpty()) {
            return;
        }
        McfController controller = (McfController) this.target;
        // Unlike opening, closing checks no url. Streaming and the local side are stopped for any
        // non-empty option.
        controller.onCloseRequested();
        controller.refresh();
        controller.streamingManager.stop(urlParamOption);
        controller.stopLocal();
        // This check runs after stopping, so it sees the url store as stop left it.
        if (controller.getUrlStore().isActive()) {
            controller.streamingManager.state.mode = 4;
            TaskHolder.getInstance().setMode(2);
        }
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
        L2.n_2 outerClass = declaringClass != null ? new L2.n_2(declaringClass) : null;
        if (outerClass != null) {
            F2.e_2 outerDescriptor = findClassDescriptor(outerClass);
            o3.q_2 scope = outerDescriptor != null ? outerDescriptor.T() : null;
            F2.g classifier = scope != null ? scope.b(e3.f_2.e(cls.getSimpleName()), N2.b.FROM_JAVA_LOADER) : null;
            return classifier instanceof F2.e_2 ? (F2.e_2) classifier : classDescriptor;
        }
        e3.c_2 parentFqName = fqName.e();
        r2.j_2.d(parentFqName, "fqName.parent()");
        s_2 packageFragment = (s_2) f2.l_2.Y0(((R2.d_2) this.target).a(parentFqName));
        if (packageFragment != null) {
            x_2 resolver = packageFragment.k.d;
            classDescriptor = resolver.v(e3.f_2.e(cls.getSimpleName()), javaClass);
        }
        return classDescriptor;
    }

    public boolean setAppDataResource(JSONObject json) {
        boolean result = false;
        try {
            // put writes MCF_SEQ into the caller's JSONObject itself before it is serialised. If
            // that fails, nothing is sent and false is returned.
            json.put("MCF_SEQ", 2);
        } catch (JSONException e) {
            ContinuityLog.warn("ContinuityResourceManagerImpl", "setAppData", e.getMessage());
            return false;
        }
        Random random = JsonHelper.RANDOM;
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_RESOURCE_TYPE", 1407);
        bundle.putString("KEY_RESOURCE_VALUE", json.toString());
        // For appId 1 the id is 1 << 16 | 0x3000004 = 0x3010004, and for 31 it is 0x31F0004. For 0
        // or 32 it is -1, and the message is still sent.
        int appId = ConfigHolder.current.appId;
        // The resource id carries the app id in its upper bits; ids outside 1..31 give -1.
        int resourceId = appId > 0 && appId <= 31 ? appId << 16 | 0x3000004 : -1;
        ConnectionRequest iContinuitySdkCommand = (ConnectionRequest) ((MessageSender) this.target).command;
        if (iContinuitySdkCommand == null) {
            ContinuityLog.warn("ContinuityCommandManager", "setResource", "null iContinuitySdkCommand");
        } else {
            Message message = Message.obtain();
            message.arg1 = appId;
            message.what = 3006;
            Bundle bundle2 = new Bundle();
            message.obj = bundle2;
            bundle2.putInt("KEY_RESOURCE_ID", resourceId);
            bundle2.putParcelable("KEY_RESOURCE_SET_BUNDLE", bundle);
            try {
                Bundle reply = new Bundle();
                // The result is true only when sendCommand returns 0. A null command object or a
                // RemoteException leaves it false.
                if (((ContinuitySdkCommandProxy) iContinuitySdkCommand).sendCommand(message, reply) == 0) {
                    result = true;
                }
            } catch (RemoteException e) {
                ContinuityLog.warn("ContinuityCommandManager", "setResource", "RemoteException : " + e.getMessage());
            }
        }
        return result;
    }

    public Object renderClassDescriptor(F2.e_2 klass, Object data) {
        switch (this.kind) {
            // Kind 3 appends the class header to the StringBuilder passed as data. Every other
            // kind returns null without output.
            case 3: {
                StringBuilder builder = (StringBuilder) data;
                r2.j_2.e(klass, "descriptor");
                g3.g renderer = (g3.g) this.target;
                boolean isEnumEntry = klass.M() == 4;
                // When renderer.r() is true, annotations, visibility, modality, modifiers and the
                // keyword are skipped.
                if (!renderer.r()) {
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
                        g3.g.X(builder);
                    }
                    renderer.P(klass, builder, true);
                } else {
                    if ((Boolean) options.F.a(options, g3.k_2.W[30])) {
                        if (renderer.r()) {
                            builder.append("companion object");
                        }
                        g3.g.X(builder);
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
                    renderer.d0(builder, typeParameters, false);
                    renderer.A(klass, builder);
                    // The primary constructor is shown only for non-singleton kinds with option 7
                    // on. It appears as its annotations, visibility, "constructor" and the
                    // parameters.
                    if (!CameraEffectNames.isSingleton(klass.M()) && (Boolean) options.i.a(options, g3.k_2.W[7])) {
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
                return e2.k_2.a;
            }
            default:
                return null;
        }
    }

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
                    visibilityRendered = renderer.h0(visibility, builder);
                } else {
                    visibilityRendered = false;
                }
                renderer.J(constructor, builder);
                // The keyword is always printed when visibility was printed or Y() is false, so a
                // visibility word never stands alone. Option 39 forces the keyword too.
                boolean renderKeyword = (Boolean) options.O.a(options, properties[39]) || !constructor.Y() || visibilityRendered;
                if (renderKeyword) {
                    builder.append(renderer.I("constructor"));
                }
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
                renderFunction(function, (StringBuilder) data);
                return e2.k_2.a;
            default: {
                r2.j_2.e(function, "descriptor");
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
                if ((Boolean) options.R.a(options, properties[42])) {
                    renderer.K(descriptor, builder);
                }
                renderer.S(descriptor, builder);
                if ((Boolean) options.R.a(options, properties[42])) {
                    // "operator" and "infix" are shown only where no overridden function already has them.
                    boolean isOperator = false;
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
            renderer.d0(builder, typeParameters, true);
            renderer.V(descriptor, builder);
        }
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
                builder.append(": ");
                builder.append(returnType == null ? "[NULL]" : renderer.Y(returnType));
            }
        }
        List typeParameters = descriptor.t();
        r2.j_2.d(typeParameters, "function.typeParameters");
        renderer.i0(builder, typeParameters);
    }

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
                    StringBuilder suffix = builder.append(" in ");
                    renderer.P(fragment.l_4(), suffix, false);
                }
                return e2.k_2.a;
            }
            default:
                return null;
        }
    }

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

    public void renderAccessor(K_2 accessor, StringBuilder builder, String accessorName) {
        g3.g renderer = (g3.g) this.target;
        g3.k_2 options = renderer.a;
        // Option 31 selects the style. Ordinal 0 writes "<accessorName> for " and the property.
        // Ordinal 1 renders the accessor as a full function. Any other ordinal writes nothing.
        int ordinal = ((g3.p_2) options.G.a(options, g3.k_2.W[31])).ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                renderFunction(accessor, builder);
            }
        } else {
            renderer.K(accessor, builder);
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
        CameraEffectNames.checkNotNull(kind, "kind");
        return this;
    }

    @Override
    public r_2 b(v3.v_2 type) {
        r2.j_2.e(type, "type");
        return this;
    }

    @Override
    public void onClosed(int code) {
        // status changes under the transfer's own lock, which onPacketReceived also holds. Status
        // 61 becomes 70; any other status becomes 62.
        synchronized (((FileTransfer) this.target).lock) {
            FileTransfer transfer = (FileTransfer) this.target;
            if (transfer.status == 61) {
                transfer.setStatus(70);
            } else {
                transfer.setStatus(62);
            }
        }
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
        return (x3.b) this.target;
    }

    @Override
    public r_2 g(G2.i_2 additionalAnnotations) {
        r2.j_2.e(additionalAnnotations, "additionalAnnotations");
        return this;
    }

    @Override
    public void onPacketReceived(ContinuityMessage message) {
        int type = message.getType();
        int id = message.getId();
        com.google.protobuf.m_2 payload = message.getPayload();
        if (payload == null) {
            ContinuityLog.warn("ContinuityReceiveFile", "onPacketReceived", "null byteString");
            return;
        }
        FileTransfer transfer = (FileTransfer) this.target;
        byte[] encrypted = payload.o();
        byte[] iv = transfer.iv;
        byte[] authData = transfer.authData;
        // The whole payload is decrypted with the transfer's session key, iv and auth data before
        // the type is checked. A packet that fails to decrypt is dropped, whatever its type, with
        // the same log text as a missing payload.
        byte[] decrypted = CameraEventListener.decrypt(encrypted, transfer.sessionKey, iv, authData);
        if (decrypted == null) {
            ContinuityLog.warn("ContinuityReceiveFile", "onPacketReceived", "null byteString");
            return;
        }
        // Type 21 is handled as a transfer request and 23 as a data packet, as the log names say.
        // Any other type is logged and dropped.
        if (type != 21) {
            if (type != 23) {
                CameraEffectNames.logInvalid("invalid type : ", type, "ContinuityReceiveFile", "onPacketReceived");
                return;
            }
            FileTransfer dataTransfer = (FileTransfer) this.target;
            Object lock = dataTransfer.lock;
            synchronized (lock) {
                // A data packet changes state only when its id matches transferId and status is
                // 51. It then logs a warning and moves the transfer to 62.
                if (dataTransfer.transferId != id) {
                    ContinuityLog.warn("ContinuityReceiveFile", "handleFileTransferDataPacket",
                            "invalid id : " + id + ", " + dataTransfer.transferId + ", " + ContinuityLog.mask(dataTransfer.deviceId));
                } else if (dataTransfer.status != 51) {
                    ContinuityLog.warn("ContinuityReceiveFile", "handleFileTransferDataPacket",
                            "invalid status = " + dataTransfer.status + ", " + dataTransfer.transferId + ", " + ContinuityLog.mask(dataTransfer.deviceId));
                } else {
                    ContinuityLog.warn("ContinuityReceiveFile", "handleFileTransferDataPacket",
                            "null mFileOutputStream " + ContinuityLog.mask(dataTransfer.deviceId));
                    dataTransfer.setStatus(62);
                }
            }
            return;
        }
        FileTransfer request = (FileTransfer) this.target;
        // A request shorter than 8 bytes is rejected before the lock is taken.
        if (decrypted.length < 8) {
            ContinuityLog.warn("ContinuityReceiveFile", "handleTransferRequestPacket",
                    "invalid payload = " + decrypted.length + ", " + ContinuityLog.mask(request.deviceId));
        } else {
            // The request starts with an 8-byte big-endian size followed by the remaining data.
            byte[] sizeBytes = Arrays.copyOfRange(decrypted, 0, 8);
            byte[] remaining = Arrays.copyOfRange(decrypted, 8, decrypted.length);
            synchronized (request.lock) {
                // A request is accepted only in status 30, which it then moves to 50, so a
                // repeated request is rejected.
                if (request.status != 30) {
                    ContinuityLog.warn("ContinuityReceiveFile", "handleTransferRequestPacket", "invalid status = " + request.status);
                } else {
                    Random random = JsonHelper.RANDOM;
                    long size = 0L;
                    // The first 8 bytes are read big-endian: 00 00 00 00 00 00 01 00 gives 256. A
                    // first byte with its top bit set makes the size negative, because long is
                    // signed.
                    for (int i = 0; i < 8; i++) {
                        size = size << 8 | sizeBytes[i] & 0xffL;
                    }
                    request.fileSize = size;
                    request.transferId = id;
                    FileId fileId = new FileId(id, request.deviceId);
                    ContinuityLog.verbose(ContinuityLog.mask(request.deviceId) + ", " + id, String.valueOf(request.fileSize));
                    AnalyticsUtil listener;
                    // Java monitors are reentrant, so taking request.lock again here does not
                    // block. Status and listener are read together under it.
                    synchronized (request.lock) {
                        request.status = 50;
                        listener = request.listener;
                    }
                    // The listener receives the file id and the bytes after the size through a
                    // TaskRunnable handed to ExecutorUtil. Without a listener the request still
                    // moves to 50, but nobody is told.
                    if (listener != null) {
                        ExecutorUtil.execute(new TaskRunnable(listener, fileId, remaining, 10));
                    }
                }
            }
        }
    }

    @Override
    public r_2 i() {
        return this;
    }

    @Override
    public void onCommandReceived(String deviceId, int command, int argument, byte[] data) {
        // Only command 10 is forwarded to the session manager. Anything else is logged with the
        // masked device id.
        if (command != 10) {
            ContinuityLog.warn("ContinuitySessionGuest", "onCommandReceived",
                    "wrong command : " + ContinuityLog.mask(deviceId) + ", " + command + ", " + argument);
        } else {
            ((GuestSessionManager) this.target).handleCommand(deviceId, argument, data);
        }
    }

    @Override
    public void onDataReceived(String deviceId, byte[] data) {
        ((ContinuitySessionListenerHolder) ((GuestSessionManager) this.target).sessionListener).onData(deviceId, data);
    }

    @Override
    public r_2 l(List parameters) {
        return this;
    }

    @Override
    public void m(int code, Object data) {
        String result;
        switch (code) {
            case 1:
                result = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                result = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                result = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                result = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                result = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                result = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                result = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                result = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                result = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                result = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                result = "";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors with data cast to Throwable, so for them data must
        // be a Throwable or null. Other codes go to debug, and unknown ones log an empty string.
        // setResultCode receives the code in every case.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", result);
        } else {
            Log.e("ProfileInstaller", result, (Throwable) data);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    @Override
    public void onConnectionResult(String deviceId, ConnectionInfo info, int result) {
        ContinuityLog.info("ContinuitySessionGuest", "onConnectionResult", ContinuityLog.mask(deviceId) + ", " + result);
    }

    @Override
    public void onDisconnected(String deviceId) {
        // computeIfPresent does nothing for a device without an entry. It removes the entry when
        // ConnectionRemover returns null.
        ContinuityLog.info("ContinuitySessionGuest", "onDisconnected", ContinuityLog.mask(deviceId));
        ((ArrayMap) ((GuestSessionManager) this.target).connections).computeIfPresent(deviceId, new ConnectionRemover());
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

    /**
     * Releases the kind 22 lock taken by w().
     */
    @Override
    public void r() {
        ((Lock) this.target).unlock();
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

    @Override
    public l0 u0(View view, l0 insets) {
        CoordinatorLayout layout = (CoordinatorLayout) this.target;
        // Work happens only when the insets differ from the stored ones; equal insets are returned
        // at once.
        if (!Objects.equals(layout.q, insets)) {
            layout.q = insets;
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
    public void w() {
        ((Lock) this.target).lock();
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
