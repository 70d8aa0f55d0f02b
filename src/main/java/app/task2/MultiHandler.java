/*
 * Holds one of many unrelated roles behind a single object: each constructor fixes kind and puts
 * the object that role uses into target, and each instance method casts target back to that type.
 * The roles cover the following: a list that collects values, a UDP or listening server socket, a
 * lock, a guest session, a file transfer, a host streaming controller, a command sender and a
 * profile install receiver. Two static helpers need no instance: one checks the
 * HwsRemoteCameraInfo schema and one logs guest errors. The callback methods route incoming
 * packets and commands into the FileTransfer or GuestSessionManager held in target. FileTransfer
 * state changes happen under that transfer's lock.
 */
package app.task2;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Network;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.profileinstaller.ProfileInstaller;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import analytics.AnalyticsUtil;

import app.continuity.GuestStreamHostController;
import app.continuity.HostStreamingManager;
import app.continuity.TaskHolder;
import app.dispatch.LogMessageSupplier;
import app.dispatch.TaskRunnable;
import app.solreren.HwLog;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.NetworkUtil;
import app.net.SocketPatterns;


import messaging.MessageSender;

import continuity.ConfigHolder;
import continuity.ConnectionRemover;
import continuity.ContinuityEventListener;
import continuity.ContinuityMessage;
import continuity.ContinuitySessionListenerHolder;
import continuity.FileId;
import continuity.FileTransfer;
import continuity.GuestSessionManager;
import continuity.ListenerRegistry;
import continuity.PayloadCipher;
import continuity.StatusListener;
import continuity2.SessionRegistry;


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
import java.util.Stack;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;

import com.google.protobuf.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.ConnectionRequest;
import sdk.IContinuitySdkCommand;

/**
 * Every role shares this one class. kind selects the role, and target holds the object that role
 * works on. Methods cast target to the type their own role expects, so calling a method meant for
 * a different kind fails with ClassCastException.
 */
public class MultiHandler implements StatusListener, ContinuityEventListener {

    /**
     * Set once per instance. The fixed-kind constructors use 13, 21, 16, 22 and 0, while the other
     * two constructors take kind from the caller.
     */
    public final int kind;
    /**
     * Public and not final, so callers may replace it after construction. It stays null for kind
     * 6.
     */
    public Object target;

    /**
     * Nothing checks that target suits kind, so a mismatch only shows up later as a
     * ClassCastException in whichever method casts it.
     */
    public MultiHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The argument is only the initial capacity of the list that addToList and addAllSpread fill.
     * A negative value makes the ArrayList constructor throw IllegalArgumentException.
     */
    public MultiHandler(int i) { // 13
        this.kind = 13;
        this.target = new ArrayList<>(i);
    }

    /**
     * The registry is not kept directly: it is wrapped in a new SessionRegistry, so target holds
     * the wrapper.
     */
    public MultiHandler(ListenerRegistry listenerRegistry) { // 21
        this.kind = 21;
        this.target = new SessionRegistry(listenerRegistry, 1);
    }

    /**
     * Kind 16 opens a UDP socket on an ephemeral port. It binds to address only when address is
     * non-empty and matches SocketPatterns.ipPattern; otherwise it binds to the wildcard address.
     */
    public MultiHandler(int trafficClass, int mode, String address) throws IOException {
        this.kind = 16;
        DatagramSocket datagramSocket;
        // The null and empty checks come first, so a null address never reaches the matcher. Any
        // text that fails the pattern silently falls back to the wildcard bind instead of
        // throwing.
        if (address != null && !address.isEmpty() && SocketPatterns.ipPattern.matcher(address).matches()) {
            // Port 0 lets the system pick a free port on the given address.
            datagramSocket = new DatagramSocket(new InetSocketAddress(address, 0));
        } else {
            datagramSocket = new DatagramSocket();
        }
        // Only mode 1 tries to tie the socket to a Network found from the address. If no network
        // is found, a warning is logged and the socket is still used unbound to any network.
        if (mode == 1) {
            Network network = NetworkUtil.findNetwork(address);
            if (network != null) {
                network.bindSocket(datagramSocket);
                ContinuityLog.logDebugLazy("NetworkUtil", "createDatagramSocket", new LogMessageSupplier(mode, 3));
            } else {
                ContinuityLog.logWarning("NetworkUtil", "createDatagramSocket", "fail to find network");
            }
        }
        this.target = datagramSocket;
        // The traffic class is applied last. A SocketException from it is an IOException, so it
        // leaves the constructor like a failed bind does.
        datagramSocket.setTrafficClass(trafficClass);
    }

    public MultiHandler(Lock lock) { // 22
        this.kind = 22;
        // A null lock fails at construction with a NullPointerException carrying the text "lock",
        // instead of later inside r or w.
        Objects.requireNonNull(lock, "lock");
        this.target = lock;
    }

    public MultiHandler(AssetManager assetManager, Executor executor, ProfileInstaller.DiagnosticsCallback callback, String str, File file) { // 0
        this.kind = 0;
        this.target = callback;
    }

    /**
     * The marker value is never read. Kind 6 leaves target null. Kind 18 opens a ServerSocket on
     * an ephemeral port with a backlog of 5. Every other kind gets an empty Stack.
     */
    public MultiHandler(byte marker, int kind) {
        // The try exists because new ServerSocket throws a checked IOException that this
        // constructor does not declare.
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
            // The original exception object leaves unchanged through rethrow, so a caller sees the
            // real IOException even though the constructor declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so the throw statement throws the original object
     * whatever its checked type. The RuntimeException return type is never produced; it only lets
     * callers write throw rethrow(x) so the compiler treats the branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * For example, error 5 and deviceId "A" log "deviceId : A, errorCode - 5".
     */
    public static void logMcfError(int error, String deviceId) {
        HwLog.error("[HWRS_CS]McfControllerImplGuest", "deviceId : " + deviceId + ", errorCode - " + error);
    }

    // Reads the table, foreign key and index schema of HwsRemoteCameraInfo and compares it with the expected one.
    public static RoomOpenHelper.ValidationResult validateCameraInfoTable(SupportSQLiteDatabase database) {
        try {
            // These are the expected columns. uid is an INTEGER NOT NULL key at primary key
            // position 1, is_sharing is an INTEGER NOT NULL, and feature_list is nullable TEXT.
            // The final 1 marks a column as defined by the entity, while 2 at the read step marks
            // one read from the database.
            HashMap columnsMap = new HashMap<>(3);
            columnsMap.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
            columnsMap.put("is_sharing", new TableInfo.Column("is_sharing", "INTEGER", true, 0, null, 1));
            columnsMap.put("feature_list", new TableInfo.Column("feature_list", "TEXT", false, 0, null, 1));
            // Both sets are empty, so any foreign key found, or any index read successfully, makes
            // the tables unequal.
            HashSet foreignKeys = new HashSet<>(0);
            HashSet indices = new HashSet<>(0);
            TableInfo expected = new TableInfo("HwsRemoteCameraInfo", columnsMap, foreignKeys, indices);

            // SQLite returns one row per column here. pk is 0 for columns outside the primary key
            // and the 1-based key position otherwise, so uid should read back as 1.
            Cursor columnCursor = database.query("PRAGMA table_info(`HwsRemoteCameraInfo`)");
            Map columns;
            try {
                // A result without any columns gives an empty map instead of a built column map.
                if (columnCursor.getColumnCount() <= 0) {
                    columns = Collections.emptyMap();
                } else {
                    int nameIndex = columnCursor.getColumnIndex("name");
                    int typeIndex = columnCursor.getColumnIndex("type");
                    int notNullIndex = columnCursor.getColumnIndex("notnull");
                    int primaryKeyIndex = columnCursor.getColumnIndex("pk");
                    int defaultValueIndex = columnCursor.getColumnIndex("dflt_value");
                    HashMap columnBuilder = new HashMap();
                    while (columnCursor.moveToNext()) {
                        String name = columnCursor.getString(nameIndex);
                        String type = columnCursor.getString(typeIndex);
                        // Any non-zero notnull value counts as NOT NULL.
                        boolean notNull = columnCursor.getInt(notNullIndex) != 0;
                        int primaryKeyPosition = columnCursor.getInt(primaryKeyIndex);
                        String defaultValue = columnCursor.getString(defaultValueIndex);
                        // A null name or type throws NullPointerException, which passes out of
                        // this method unchanged through rethrow.
                        Objects.requireNonNull(name, "name");
                        Objects.requireNonNull(type, "type");
                        columnBuilder.put(name, new TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, 2));
                    }
                    columns = columnBuilder;
                }
            } finally {
                // Each cursor is closed in finally, so a throw while reading rows does not leave
                // it open.
                columnCursor.close();
            }

            Cursor foreignKeyCursor = database.query("PRAGMA foreign_key_list(`HwsRemoteCameraInfo`)");
            HashSet foreignKeySet;
            try {
                // foreign_key_list returns one row per column of each constraint. The first pass
                // collects every row as a column pair. The second pass turns each row with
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
                ArrayList keyList = new ArrayList();
                while (foreignKeyCursor.moveToNext()) {
                    int id = foreignKeyCursor.getInt(keyIdIndex);
                    int sequence = foreignKeyCursor.getInt(keySeqIndex);
                    String from = foreignKeyCursor.getString(fromIndex);
                    Objects.requireNonNull(from, "cursor.getString(fromColumnIndex)");
                    String to = foreignKeyCursor.getString(toIndex);
                    Objects.requireNonNull(to, "cursor.getString(toColumnIndex)");
                    keyList.add(new TableInfo.ForeignKeyWithSequence(id, sequence, from, to));
                }
                // The sort orders pairs by id and then by seq. For example, rows (id 0, seq 1, b
                // to y) and (id 0, seq 0, a to x) give fromColumns [a, b] and toColumns [x, y].
                List sortedKeys = new ArrayList<>(keyList);
                Collections.sort(sortedKeys);
                // Rewinding to -1 makes the second loop start again at the first row.
                foreignKeyCursor.moveToPosition(-1);
                foreignKeySet = new HashSet();
                while (foreignKeyCursor.moveToNext()) {
                    if (foreignKeyCursor.getInt(seqIndex) != 0) {
                        continue;
                    }
                    int id = foreignKeyCursor.getInt(idIndex);
                    ArrayList fromColumns = new ArrayList<>();
                    ArrayList toColumns = new ArrayList<>();
                    ArrayList matchingKeys = new ArrayList<>();
                    for (Object key : sortedKeys) {
                        if (((TableInfo.ForeignKeyWithSequence) key).getId() == id) {
                            matchingKeys.add(key);
                        }
                    }
                    for (TableInfo.ForeignKeyWithSequence key : (ArrayList<TableInfo.ForeignKeyWithSequence>) matchingKeys) {
                        fromColumns.add(key.getFrom());
                        toColumns.add(key.getTo());
                    }
                    // Table, on_delete and on_update are taken from the seq 0 row alone. A null in
                    // any of them throws.
                    String table = foreignKeyCursor.getString(tableIndex);
                    Objects.requireNonNull(table, "cursor.getString(tableColumnIndex)");
                    String onDelete = foreignKeyCursor.getString(onDeleteIndex);
                    Objects.requireNonNull(onDelete, "cursor.getString(onDeleteColumnIndex)");
                    String onUpdate = foreignKeyCursor.getString(onUpdateIndex);
                    Objects.requireNonNull(onUpdate, "cursor.getString(onUpdateColumnIndex)");
                    foreignKeySet.add(new TableInfo.ForeignKey(table, onDelete, onUpdate, fromColumns, toColumns));
                }
            } finally {
                foreignKeyCursor.close();
            }

            Cursor indexCursor = database.query("PRAGMA index_list(`HwsRemoteCameraInfo`)");
            HashSet indexSet;
            try {
                int nameIndex = indexCursor.getColumnIndex("name");
                int originIndex = indexCursor.getColumnIndex("origin");
                int uniqueIndex = indexCursor.getColumnIndex("unique");
                if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                    indexSet = null;
                } else {
                    indexSet = new HashSet();
                    while (indexCursor.moveToNext()) {
                        // Only origin "c", an index made by CREATE INDEX, is compared. Indexes
                        // that SQLite makes for UNIQUE or PRIMARY KEY constraints are skipped.
                        if (!"c".equals(indexCursor.getString(originIndex))) {
                            continue;
                        }
                        String indexName = indexCursor.getString(nameIndex);
                        boolean unique = indexCursor.getInt(uniqueIndex) == 1;
                        Objects.requireNonNull(indexName, "name");
                        Cursor infoCursor = database.query("PRAGMA index_xinfo(`" + indexName + "`)");
                        TableInfo.Index index;
                        try {
                            int seqnoIndex = infoCursor.getColumnIndex("seqno");
                            int cidIndex = infoCursor.getColumnIndex("cid");
                            int columnNameIndex = infoCursor.getColumnIndex("name");
                            int descIndex = infoCursor.getColumnIndex("desc");
                            if (seqnoIndex == -1 || cidIndex == -1 || columnNameIndex == -1 || descIndex == -1) {
                                index = null;
                            } else {
                                // Both maps are keyed by seqno, so their values come out in index
                                // order and line up with each other. For example, rows seqno 1 "b"
                                // desc and seqno 0 "a" asc give columns [a, b] and orders [ASC,
                                // DESC].
                                TreeMap columnsByPosition = new TreeMap<>();
                                TreeMap ordersByPosition = new TreeMap<>();
                                while (infoCursor.moveToNext()) {
                                    // SQLite reports the rowid and expression terms with a
                                    // negative cid, so skipping them keeps only real table
                                    // columns.
                                    if (infoCursor.getInt(cidIndex) < 0) {
                                        continue;
                                    }
                                    int position = infoCursor.getInt(seqnoIndex);
                                    String columnName = infoCursor.getString(columnNameIndex);
                                    String order = infoCursor.getInt(descIndex) > 0 ? "DESC" : "ASC";
                                    Integer positionKey = position;
                                    Objects.requireNonNull(columnName, "columnName");
                                    columnsByPosition.put(positionKey, columnName);
                                    ordersByPosition.put(position, order);
                                }
                                Collection columnValues = columnsByPosition.values();
                                Objects.requireNonNull(columnValues, "columnsMap.values");
                                List columnList = new ArrayList(columnValues);
                                Collection orderValues = ordersByPosition.values();
                                Objects.requireNonNull(orderValues, "ordersMap.values");
                                List orderList = new ArrayList(orderValues);
                                index = new TableInfo.Index(indexName, unique, columnList, orderList);
                            }
                        } finally {
                            infoCursor.close();
                        }
                        // An unreadable index makes the whole index set unknown.
                        if (index == null) {
                            indexSet = null;
                            break;
                        }
                        indexSet.add(index);
                    }
                }
            } finally {
                indexCursor.close();
            }

            TableInfo found = new TableInfo("HwsRemoteCameraInfo", columns, foreignKeySet, indexSet);
            // Room's TableInfo.equals does the comparison. On a mismatch, the message holds both
            // the expected and the found table text.
            if (!expected.equals(found)) {
                String message = "HwsRemoteCameraInfo(com.samsung.android.hwresourceshare.provider.HwsRemoteCameraInfo).\n Expected:\n"
                        + expected + "\n Found:\n" + found;
                return new RoomOpenHelper.ValidationResult(false, message);
            }
            // A valid table returns true with a null message.
            return new RoomOpenHelper.ValidationResult(true, (String) null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Only valid for kind 13, whose target is the ArrayList.
     */
    public void addToList(Object obj) {
        ((ArrayList) this.target).add(obj);
    }

    /**
     * A null argument adds nothing, and the check comes first. Object arrays are added element by
     * element. Collections go through addAll in one step. Iterables and Iterators are walked in
     * order, and an Iterator is left exhausted. Anything else throws, including primitive arrays:
     * an int[] is neither an Object[] nor a Collection.
     */
    public void addAllSpread(Object obj) {
        if (obj == null) {
            return;
        }
        boolean isArray = obj instanceof Object[];
        ArrayList arrayList = (ArrayList) this.target;
        if (isArray) {
            Object[] objArr = (Object[]) obj;
            if (objArr.length > 0) {
                // The list grows once to the final size before the copy, instead of possibly
                // several times while adding.
                arrayList.ensureCapacity(arrayList.size() + objArr.length);
                Collections.addAll(arrayList, objArr);
                return;
            }
            return;
        }
        // Collection is tested before Iterable because every Collection is also Iterable, and
        // addAll is the bulk path.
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

    /**
     * Only valid when target is a GuestStreamHostController.
     */
    public void logHostError(int error) {
        HwLog.error("[HWRS_CS]McfControllerImplHost", "onError - " + error);
        // Only error 1007, "RTSP Server already started", goes further: the running server is
        // taken as this host's own, so the started path runs. Every other code is only logged.
        if (error == 1007) {
            GuestStreamHostController.onStreamServerStarted((GuestStreamHostController) this.target);
        }
    }

    public void openHostStream(String deviceId, String urlParamOption) {
        HwLog.debug("[HWRS_CS]McfControllerImplHost", "deviceId : " + deviceId + ", urlParamOption - " + urlParamOption);
        // An empty option returns after the debug log with nothing changed. A null option throws
        // NullPointerException here.
        if (urlParamOption.isEmpty()) {
            return;
        }
        GuestStreamHostController controller = (GuestStreamHostController) this.target;
        // When no url is streaming yet (every url status is 2), stream state 3 and RTSP status 1
        // are set before any stream starts. closeHostStream sets 4 and 2 instead.
        if (controller.getLocalDevice().allUrlsReady()) {
            controller.streamingServerManager.streamState.state = 3;
            TaskHolder.getInstance().publishRtspStatus(1);
        }
        // These three steps run for every non-empty option, even one that later turns out to have
        // no config. In that case the early return below leaves the state-3 and RTSP-status-1
        // changes in place.
        controller.cancelPendingConnect();
        controller.updateKeepAliveTimers();
        controller.pendingStart = false;
        // This uses the same video check as the branch below, so the camera manager is ready
        // before startVideoStreaming needs it.
        if (controller.getLocalDevice().hasStreamConfig(urlParamOption, false)) {
            controller.ensureCameraManager();
        }
        HostStreamingManager hostStreamingManager = controller.streamingServerManager;
        // The manager is pointed at the controller's current device before any lookup.
        hostStreamingManager.streamConfig = controller.getLocalDevice();
        // A url with a video config starts the camera and then the video stream. A url with only
        // an audio config starts the audio stream.
        if (hostStreamingManager.streamConfig.hasStreamConfig(urlParamOption, false)) {
            hostStreamingManager.startVideoStreaming(hostStreamingManager.streamConfig.getMediaConfig(urlParamOption));
        } else {
            if (!hostStreamingManager.streamConfig.hasStreamConfig(urlParamOption, true)) {
                // An unknown url returns before status 3 is recorded, so its entry in urlStatuses
                // is left untouched.
                HwLog.error("[HWRS_CS]HostStreamingManager", "url does not exist: ".concat(urlParamOption));
                return;
            }
            hostStreamingManager.startAudioStreamingThrottled(hostStreamingManager.streamConfig.getMediaConfig(urlParamOption));
        }
        // Status 3 is recorded only once a stream has been started.
        hostStreamingManager.streamConfig.urlStatuses.put(urlParamOption, 3);
    }

    public void closeHostStream(String deviceId, String urlParamOption) {
        HwLog.debug("[HWRS_CS]McfControllerImplHost", "deviceId : " + deviceId + ", urlParamOption - " + urlParamOption);
        // An empty option returns right after the debug log, and a null one throws
        // NullPointerException.
        if (urlParamOption.isEmpty()) {
            return;
        }
        GuestStreamHostController controller = (GuestStreamHostController) this.target;
        // Unlike opening, closing checks no url. Streaming is stopped and the camera facing put
        // back for any non-empty option.
        controller.startPendingTask();
        controller.updateKeepAliveTimers();
        controller.streamingServerManager.stopClientStreaming(urlParamOption);
        controller.restoreCameraFacing();
        // This check runs after stopping, so it sees the url statuses as stop left them.
        if (controller.getLocalDevice().allUrlsReady()) {
            controller.streamingServerManager.streamState.state = 4;
            TaskHolder.getInstance().publishRtspStatus(2);
        }
    }

    public boolean setAppDataResource(JSONObject json) {
        boolean result = false;
        try {
            // The key is written into the caller's own JSONObject, so the caller sees MCF_SEQ set
            // to 2 afterwards.
            json.put("MCF_SEQ", 2);
        } catch (JSONException e) {
            ContinuityLog.logWarning("ContinuityResourceManagerImpl", "setAppData", e.getMessage());
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_RESOURCE_TYPE", 1407);
        bundle.putString("KEY_RESOURCE_VALUE", json.toString());
        int appId = ConfigHolder.config.mode;
        // The resource id carries the app id in its upper bits; ids outside 1..31 give -1.
        int resourceId = appId > 0 && appId <= 31 ? appId << 16 | 0x3000004 : -1;
        IContinuitySdkCommand iContinuitySdkCommand = ((MessageSender) this.target).command;
        if (iContinuitySdkCommand == null) {
            ContinuityLog.logWarning("ContinuityCommandManager", "setResource", "null iContinuitySdkCommand");
        } else {
            // The command carries what 3006, the app id in arg1, and a Bundle in obj that holds
            // the resource id and the resource bundle built above.
            Message message = Message.obtain();
            message.arg1 = appId;
            message.what = 3006;
            Bundle bundle2 = new Bundle();
            message.obj = bundle2;
            bundle2.putInt("KEY_RESOURCE_ID", resourceId);
            bundle2.putParcelable("KEY_RESOURCE_SET_BUNDLE", bundle);
            try {
                Bundle reply = new Bundle();
                // The result is true only when sendCommandForResult returns 0. A null command object or a
                // RemoteException leaves it false.
                if (iContinuitySdkCommand.sendCommandForResult(message, reply) == 0) {
                    result = true;
                }
            } catch (RemoteException e) {
                ContinuityLog.logWarning("ContinuityCommandManager", "setResource", "RemoteException : " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public void onStatusChanged(int code) {
        // status changes under the transfer's own lock, which onResult also holds. Status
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
    public void onResult(ContinuityMessage message) {
        // Type and id are read before the payload check, but they are only used once decryption
        // succeeds.
        int type = message.getType();
        int id = message.getId();
        ByteString payload = message.getPayload();
        if (payload == null) {
            ContinuityLog.logWarning("ContinuityReceiveFile", "onPacketReceived", "null byteString");
            return;
        }
        FileTransfer transfer = (FileTransfer) this.target;
        byte[] encrypted = payload.toByteArray();
        byte[] sessionKey = transfer.sessionKey;
        byte[] iv = transfer.iv;
        // The whole payload is decrypted with the transfer's encrypt type, session key and iv
        // before the type is checked. A packet that fails to decrypt is dropped, whatever its
        // type, with the same log text as a missing payload.
        byte[] decrypted = PayloadCipher.decrypt(encrypted, transfer.encryptType, sessionKey, iv);
        if (decrypted == null) {
            ContinuityLog.logWarning("ContinuityReceiveFile", "onPacketReceived", "null byteString");
            return;
        }
        // Type 21 is parsed as a sized request, and type 23 is checked against this transfer's id
        // and status. Any other type is logged and dropped after decryption.
        if (type != 21) {
            if (type != 23) {
                ContinuityLog.logWarning("ContinuityReceiveFile", "onPacketReceived", "invalid type : " + type);
                return;
            }
            FileTransfer dataTransfer = (FileTransfer) this.target;
            Object lock = dataTransfer.lock;
            synchronized (lock) {
                // A packet whose id differs from transferId, or that arrives while status is not
                // 51, is only logged. Neither case changes the transfer.
                if (dataTransfer.transferId != id) {
                    ContinuityLog.logWarning("ContinuityReceiveFile", "handleFileTransferDataPacket",
                            "invalid id : " + id + ", " + dataTransfer.transferId + ", " + ContinuityLog.maskMacAddress(dataTransfer.deviceId));
                } else if (dataTransfer.status != 51) {
                    ContinuityLog.logWarning("ContinuityReceiveFile", "handleFileTransferDataPacket",
                            "invalid status = " + dataTransfer.status + ", " + dataTransfer.transferId + ", " + ContinuityLog.maskMacAddress(dataTransfer.deviceId));
                } else {
                    ContinuityLog.logWarning("ContinuityReceiveFile", "handleFileTransferDataPacket",
                            "null mFileOutputStream " + ContinuityLog.maskMacAddress(dataTransfer.deviceId));
                    dataTransfer.setStatus(62);
                }
            }
            return;
        }
        FileTransfer request = (FileTransfer) this.target;
        // Fewer than 8 decrypted bytes cannot hold the size, so the request is only logged and the
        // transfer state stays as it was.
        if (decrypted.length < 8) {
            ContinuityLog.logWarning("ContinuityReceiveFile", "handleTransferRequestPacket",
                    "invalid payload = " + decrypted.length + ", " + ContinuityLog.maskMacAddress(request.deviceId));
        } else {
            // The request starts with an 8-byte big-endian size followed by the remaining data.
            byte[] sizeBytes = Arrays.copyOfRange(decrypted, 0, 8);
            byte[] remaining = Arrays.copyOfRange(decrypted, 8, decrypted.length);
            synchronized (request.lock) {
                // A request is accepted only while status is 30. Acceptance sets fileSize and
                // transferId, then moves status to 50.
                if (request.status != 30) {
                    ContinuityLog.logWarning("ContinuityReceiveFile", "handleTransferRequestPacket", "invalid status = " + request.status);
                } else {
                    long size = 0L;
                    // Each step shifts in one byte, and the & 0xffL stops sign extension. For
                    // example, bytes 00 00 00 00 00 00 01 02 give 258. A first byte of 0x80 or
                    // more gives a negative size.
                    for (int i = 0; i < 8; i++) {
                        size = size << 8 | sizeBytes[i] & 0xffL;
                    }
                    request.fileSize = size;
                    request.transferId = id;
                    FileId fileId = new FileId(id, request.deviceId);
                    ContinuityLog.logFileTransferRequest(ContinuityLog.maskMacAddress(request.deviceId) + ", " + id, String.valueOf(request.fileSize));
                    AnalyticsUtil listener;
                    // Java locks are reentrant, so taking request.lock again inside the outer
                    // block on the same lock does not block.
                    synchronized (request.lock) {
                        request.status = 50;
                        listener = request.listener;
                    }
                    // The listener is read under the lock. The outer lock is still held when the
                    // task, which carries the listener, fileId and the bytes after the size, is
                    // handed to ExecutorUtil.execute.
                    if (listener != null) {
                        ExecutorUtil.execute(new TaskRunnable(listener, fileId, remaining, 10));
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(String deviceId, int command, int argument, byte[] data) {
        // Only command 10 is forwarded, with its argument and data. Any other command is logged
        // with the masked device id and dropped.
        if (command != 10) {
            ContinuityLog.logWarning("ContinuitySessionGuest", "onCommandReceived",
                    "wrong command : " + ContinuityLog.maskMacAddress(deviceId) + ", " + command + ", " + argument);
        } else {
            ((GuestSessionManager) this.target).handleDataCommand(deviceId, argument, data);
        }
    }

    @Override
    public void onData(String deviceId, byte[] data) {
        ((GuestSessionManager) this.target).registry.onMessagePacketReceived(deviceId, data);
    }

    /**
     * Codes 6, 7 and 8 are logged at error level with data cast to Throwable, so data must then be
     * a Throwable or null. Other codes log at debug level, and a code such as 9 or 12 logs an
     * empty string. The code is always passed to the receiver's setResultCode after logging.
     */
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
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", result);
        } else {
            Log.e("ProfileInstaller", result, (Throwable) data);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    @Override
    public void onStatus(String deviceId, ConnectionRequest info, int result) {
        // Only logs the masked device id and result. The request is not used.
        ContinuityLog.logInfo("ContinuitySessionGuest", "onConnectionResult", ContinuityLog.maskMacAddress(deviceId) + ", " + result);
    }

    @Override
    public void onError(String deviceId) {
        ContinuityLog.logInfo("ContinuitySessionGuest", "onDisconnected", ContinuityLog.maskMacAddress(deviceId));
        ((ArrayMap) ((GuestSessionManager) this.target).connections).computeIfPresent(deviceId, new ConnectionRemover());
    }

    /**
     * Releases the kind 22 lock. Whether the calling thread must hold it depends on the Lock given
     * to the constructor.
     */
    public void r() {
        ((Lock) this.target).unlock();
    }

    /**
     * Blocks until the kind 22 lock is acquired. Each call should be paired with a later r.
     */
    public void w() {
        ((Lock) this.target).lock();
    }

}
