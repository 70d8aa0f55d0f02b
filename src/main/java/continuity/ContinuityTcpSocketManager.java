/*
 * Manages two TCP links to one peer: a low-delay link, chosen by traffic types 1100 and 1102, and
 * a normal link, chosen by 1101. Each link has its own socket, single-thread executor, lock,
 * protobuf builder, nonce and encrypt type, and both links share one key. The connect methods
 * create a socket bound to bindIp and bindPort and pass it to background tasks. Once a link is up,
 * setLowDelaySocket or setNormalSocket stores it and starts a SocketStartTask. sendPacket encrypts
 * a payload and writes it as a length-delimited ContinuityMessage, and onPacketReceived decrypts
 * incoming frames and forwards them to the listener of the ContinuityConnection held in
 * messageCallback.
 */
package continuity;

import app.continuity.MessageSentCallback;
import app.dispatch.TaskRunnable;
import app.task2.MultiHandler;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import app.net.ContinuityLog;
import app.net.ExecutorUtil;
import app.net.NetworkUtil;
import app.net.SocketCloser;
import com.google.protobuf.ByteString;

public final class ContinuityTcpSocketManager {
    public final String connectionId;
    public final String ip;
    public final int port;
    public final byte[] key;
    public final int bindPort;
    public final String bindIp;
    /**
     * Read again on every received packet and on disconnect. Its target is cast to
     * ContinuityConnection, so any other target type throws ClassCastException.
     */
    public volatile MultiHandler messageCallback;
    /**
     * The low-delay fields are volatile so that executor, reader and caller threads each see the
     * latest socket, nonce and encrypt type without taking the lock.
     */
    public volatile ThreadPoolExecutor lowDelayExecutor;
    public volatile Socket lowDelaySocket;
    public volatile int lowDelayEncryptType;
    public volatile byte[] lowDelayIv;
    /**
     * Reused for every low-delay frame and only touched inside lowDelayLock in sendPacket, because
     * a protobuf builder is not safe to share across threads.
     */
    public final ProtoBuilder lowDelayPacketBuilder;
    /**
     * Guards the swap and close of lowDelaySocket and the build-and-write of each frame, so a
     * socket is never closed in the middle of a frame.
     */
    public final Object lowDelayLock;
    public volatile ThreadPoolExecutor normalExecutor;
    public volatile Socket normalSocket;
    public volatile int normalEncryptType;
    public volatile byte[] normalIv;
    public final ProtoBuilder normalPacketBuilder;
    public final Object normalLock;
    
    public ContinuityTcpSocketManager(String connectionId, String ip, int port, byte[] key, int bindPort, String bindIp, MultiHandler messageCallback) {
        this.lowDelayPacketBuilder = ContinuityMessage.newBuilder();
        this.lowDelayLock = new Object();
        this.normalPacketBuilder = ContinuityMessage.newBuilder();
        this.normalLock = new Object();
        this.connectionId = connectionId;
        this.ip = ip;
        this.port = port;
        this.key = key;
        this.bindPort = bindPort;
        this.bindIp = bindIp;
        this.messageCallback = messageCallback;
        // Requires connectionId to be at least 14 characters long, or substring throws
        // StringIndexOutOfBoundsException. For example, a 17-character id gives the five
        // characters at indexes 9 to 13 for the thread names.
        String shortId = connectionId.substring(9, 14);
        // Each link gets one worker thread, so queued sends and connects on a link run one at a
        // time in submission order.
        this.lowDelayExecutor = ExecutorUtil.newThreadPool(1, "ContTcpLowDelay" + shortId, true);
        this.normalExecutor = ExecutorUtil.newThreadPool(1, "ContTcpNormal" + shortId, true);
    }

    public final void clearLowDelaySocket() {
        Object lock = lowDelayLock;
        
        // Because writes also hold this lock, this waits until any frame being written on the link
        // is finished before closing it.
        synchronized (lock) {
			NetworkUtil.closeSocket(lowDelaySocket);
			lowDelaySocket = null;
		}
    }

    public final void clearNormalSocket() {
        Object lock = normalLock;
        
        synchronized (lock) {
			NetworkUtil.closeSocket(normalSocket);
			normalSocket = null;
		}
    }

    public final void connectLowDelaySocket(int timeout, int retryCount, BiConsumer resultCallback) {
        final String TAG = "ContinuityTcpSocketManager";
        final String METHOD = "connectLowDelaySocket";
        
        // The socket is created before the address is checked, so every failure path below closes
        // it before reporting to the caller.
        Socket socket = NetworkUtil.createSocket(bindPort, bindIp);
        int port = this.port;
        String ip = this.ip;
        InetSocketAddress socketAddress;
        if (ip == null) {
            ContinuityLog.logWarning(TAG, "getSocketAddress", "null Ip");
            socketAddress = null;
        } else {
            socketAddress = new InetSocketAddress(ip, port);
        }

        if (socket == null || socketAddress == null) {
            ContinuityLog.logWarning(TAG, METHOD, "null socket or socketAddress");
            NetworkUtil.closeSocket(socket);
            // On failure resultCallback gets 1012 and -1 at once, and no connect is attempted.
            resultCallback.accept(1012, -1);
        } else {
            // Traffic type 1102 selects lowDelayExecutor, so this connect waits behind any
            // low-delay sends already queued.
            ThreadPoolExecutor executor = getThreadPoolExecutor(1102);
            
            if (executor == null) {
                ContinuityLog.logWarning(TAG, METHOD, "null threadPoolExecutor");
                NetworkUtil.closeSocket(socket);
                resultCallback.accept(1012, -1);
            } else {
                ContinuityLog.logInfo(TAG, METHOD, ContinuityLog.maskMacAddress(connectionId) + ", " + ContinuityLog.maskVersion(ip) + ", " + port);
                
                // DelayedSocketConnect gets the socket, address, callback, timeout and retryCount
                // and performs the connect on the low-delay thread.
                Runnable task = new DelayedSocketConnect(this, socket, socketAddress, resultCallback, timeout, retryCount);
                ExecutorUtil.submitTask(executor, task);
            }
        }
    }

    // Connects in the background; the socket is closed if the connect does not finish in time.
    public final void connectNormalSocket(int timeout, int retryCount, Consumer resultCallback) {
        final String TAG = "ContinuityTcpSocketManager";
        final String METHOD = "connectNormalSocket";
        
        // Unlike the low-delay connect, this path does not use normalExecutor, and on failure it
        // reports Boolean.FALSE instead of an error code.
        Socket socket = NetworkUtil.createSocket(bindPort, bindIp);
        String ip = this.ip;
        InetSocketAddress socketAddress;
        if (ip == null) {
            ContinuityLog.logWarning(TAG, "getSocketAddress", "null Ip");
            socketAddress = null;
        } else {
            socketAddress = new InetSocketAddress(ip, port);
        }

        if (socket == null || socketAddress == null) {
            ContinuityLog.logWarning(TAG, METHOD, "null socket or socketAddress");
            NetworkUtil.closeSocket(socket);
            resultCallback.accept(Boolean.FALSE);
        } else {
            ContinuityLog.logInfo(TAG, METHOD, "-");
            
            // The connect result goes to a ConnectResultConsumer that keeps the caller's callback,
            // timeout and retryCount. The TaskRunnable does the connect, and the SocketCloser is
            // the action taken on timeout.
            Consumer resultConsumer = new ConnectResultConsumer(this, socket, resultCallback, timeout, retryCount, 1);
            Runnable task = new TaskRunnable(socket, socketAddress, resultConsumer, 8);
            Runnable onTimeout = new SocketCloser(socket, 0);
            
            ExecutorUtil.runWithTimeout(task, onTimeout, TimeUnit.SECONDS);
        }
    }

    public final Socket getSocket(int trafficType) {
        // Types 1100 and 1102 share the low-delay socket. Any other value is logged and gives
        // null, which makes sendPacket return -1.
        switch(trafficType) {
			case 1100:
			case 1102:
				return lowDelaySocket;
			case 1101:
				return normalSocket;
			default:
				ContinuityLog.logWarningWithValue("not supported trafficType = ", trafficType, "ContinuityTcpSocketManager", "getSocket");
				return null;
		}
    }

    public final ThreadPoolExecutor getThreadPoolExecutor(int trafficType) {
        ThreadPoolExecutor executor;
        
        // Uses the same mapping as getSocket, so a traffic type always picks the socket and
        // executor of the same link.
        switch(trafficType) {
			case 1100:
			case 1102:
				executor = lowDelayExecutor;
				break;
			case 1101:
				executor = normalExecutor;
				break;
			default:
				ContinuityLog.logWarningWithValue("not supported trafficType = ", trafficType, "ContinuityTcpSocketManager", "getThreadPoolExecutor");
				return null;
		}

        return executor;
    }

    public final void onControlSocketDisconnected() {
        MultiHandler callback = messageCallback;
        
        if (callback == null) {
            ContinuityLog.logWarning("ContinuityTcpSocketManager", "onControlSocketDisconnected", "null messageCallback");
        } else {
            // Reports the loss to the connection's listener as onError with its name. No socket is
            // closed here.
            ContinuityEventListener eventListener = ((ContinuityConnection) callback.target).listener;
            
            if (eventListener == null) {
                ContinuityLog.logWarning("ContinuityConnection", "onDisconnected", "null ConnectionCallback");
            } else {
                String name = ((ContinuityConnection) callback.target).name;
                eventListener.onError(name);
            }
        }
    }

    public final void sendLowDelaySocket(int taskPriority, int messageId, byte[] payload, MessageSentCallback callback) {
        ThreadPoolExecutor executor = getThreadPoolExecutor(1102);
        
        if (executor == null) {
            ContinuityLog.logWarning("ContinuityTcpSocketManager", "sendLowDelaySocket", "null threadPoolExecutor");
            // If there is no executor, a SessionCloseTask still runs on the callback path, so the
            // caller hears back even though nothing was sent.
            ExecutorUtil.executeOnCallback(new SessionCloseTask(callback, 0));
        } else {
            ExecutorUtil.submitTask(executor, new ActionTask(this, taskPriority, messageId, payload, callback));
        }
    }

    /**
     * Sends one frame over the normal socket on its executor; the callback is told once it went.
     * Used for the peer-list packets (6 to 9).
     */
    public final void sendMessage(int packetType, int messageId, byte[] payload, MessageSentCallback callback) {
        ThreadPoolExecutor executor = getThreadPoolExecutor(1101);

        if (executor == null) {
            ContinuityLog.logWarning("ContinuityTcpSocketManager", "sendNormalSocket", "null threadPoolExecutor");
            ExecutorUtil.executeOnCallback(new SessionCloseTask(callback, 0));
        } else {
            // The ActionTask is given traffic type 1101 explicitly, so the frame goes through the
            // normal socket, lock and builder.
            ExecutorUtil.submitTask(executor, new ActionTask(this, 1101, packetType, messageId, payload, callback));
        }
    }

    /**
     * A failed low-delay write closes that socket; its read loop then ends and reports the link as
     * lost.
     */
    public final void handleWriteFailure() {
        ContinuityLog.logWarning("ContinuityTcpSocketManager", "handleWriteFailure", ContinuityLog.maskMacAddress(connectionId));
        clearLowDelaySocket();
    }

    /**
     * Closes both sockets; the manager can connect again afterwards.
     */
    public final void reset() {
        // The executors are not shut down, so later connect and send calls can still queue work on
        // them.
        ContinuityLog.logInfo("ContinuityTcpSocketManager", "reset", ContinuityLog.maskMacAddress(connectionId));
        clearLowDelaySocket();
        clearNormalSocket();
    }

    // Packet type 12 is sent as plain bytes; every other type is encrypted first.
    public final int sendPacket(int trafficType, int packetType, int messageId, byte[] payload) {
        // Returns 0 only when the frame was written. It returns -1 when the socket or builder is
        // missing, when encryption fails, or when the write throws IOException.
        int status = -1;
        Socket socket = getSocket(trafficType);
        
        if (socket == null) {
            ContinuityLog.logWarning("ContinuityTcpSocketManager", "sendPacket", "null socket : " + ContinuityLog.maskMacAddress(connectionId));
            return status;
        } else {
            byte[] iv = null;
            ProtoBuilder builder = null;
            switch (trafficType) {
                case 1100:
                case 1102:
                    builder = lowDelayPacketBuilder;
                    break;
                case 1101:
                    builder = normalPacketBuilder;
                    break;
                default:
                    ContinuityLog.logWarningWithValue("not supported trafficType = ", trafficType, "ContinuityTcpSocketManager", "getPacketBuilder");
            }

            if (builder == null) {
                ContinuityLog.logWarning("ContinuityTcpSocketManager", "sendPacket", "null builder : " + ContinuityLog.maskMacAddress(connectionId));
                return -1;
            } else {
                // From here the variable iv holds the bytes placed in the frame: the raw payload
                // for type 12, or otherwise the ciphertext.
                if (packetType == 12) {
                    iv = payload;
                } else {
                    // The encrypt type and nonce come from the link the frame goes on. For
                    // example, trafficType 1102 with packetType 5 uses lowDelayEncryptType and
                    // lowDelayIv together with the shared key.
                    int encryptType = -1;
                    switch (trafficType) {
                        case 1100:
                        case 1102:
                            encryptType = lowDelayEncryptType;
                            break;
                        case 1101:
                            encryptType = normalEncryptType;
                            break;
                        default:
                            ContinuityLog.logWarningWithValue("not supported trafficType = ", trafficType, "ContinuityTcpSocketManager", "getEncryptType");
                    }

                    byte[] key = this.key;
                    byte[] v = null;
                    switch (trafficType) {
                        case 1100:
                        case 1102:
                            v = lowDelayIv;
                            break;
                        case 1101:
                            v = normalIv;
                            break;
                        default:
                            ContinuityLog.logWarningWithValue("not supported trafficType = ", trafficType, "ContinuityTcpSocketManager", "getIv");
                    }

                    // A null result means encryption failed, and the packet is not sent.
                    iv = PayloadCipher.encrypt(payload, encryptType, key, v);
                    if (iv == null) {
                        ContinuityLog.logWarning("ContinuityTcpSocketManager", "sendPacket", "encrypt fail : " + ContinuityLog.maskMacAddress(connectionId));
                        return -1;
                    }
                }

                ContinuityMessage packet;
                // One builder per socket; building and writing happen under the socket's lock, so
                // frames of two senders never interleave.
                synchronized (trafficType == 1101 ? normalLock : lowDelayLock) {
                    // Every field is set again on each frame, so the reused builder carries
                    // nothing over from the previous packet.
                    packet = builder.setType(packetType).setId(messageId).setPayload(ByteString.copyFrom(iv)).build();
                    ContinuityLog.logDebugLazy("ContinuityTcpSocketManager", "sendPacket",
                        new LogSupplier(connectionId, messageId, payload, 1));

                    try {
                        // writeDelimitedTo puts a varint length before the message, so the reader
                        // on the other end can split the stream into frames.
                        packet.writeDelimitedTo(socket.getOutputStream());
                        status = 0;
                    } catch (IOException e) {
						// The failure is only logged and status stays -1. Closing the socket is
						// left to the caller.
						ContinuityLog.logWarningDetail("ContinuityTcpSocketManager", "sendPacket", "IOException : ", e.getMessage());
					}
                }

                return status;
            }
        }
    }

    public final void setLowDelaySocket(Socket newSocket, byte[] iv, int encryptType) {
        ContinuityLog.logInfo("ContinuityTcpSocketManager", "setLowDelaySocket", ContinuityLog.maskMacAddress(connectionId));
        synchronized (lowDelayLock) {
			// clearLowDelaySocket takes lowDelayLock again while this method already holds it.
			// This is allowed because Java monitors are reentrant, and it closes the old socket
			// before the new one is stored.
			clearLowDelaySocket();
			lowDelaySocket = newSocket;
			lowDelayIv = iv;
			lowDelayEncryptType = encryptType;
		}
        // The reader starts once the socket's nonce and encrypt type are stored.
        ExecutorUtil.executeOnIO(new SocketStartTask(this, newSocket, 0));
    }

    public final void setNormalSocket(Socket newSocket, byte[] iv, int encryptType) {
        ContinuityLog.logInfo("ContinuityTcpSocketManager", "setNormalSocket", ContinuityLog.maskMacAddress(connectionId));
        synchronized (normalLock) {
			// The old normal socket is closed under the same lock before the new socket, nonce and
			// encrypt type are stored.
			clearNormalSocket();
			normalSocket = newSocket;
			normalIv = iv;
			normalEncryptType = encryptType;
		}
        // The reader starts once the socket's nonce and encrypt type are stored.
        ExecutorUtil.executeOnIO(new SocketStartTask(this, newSocket, 1));
    }
    
    // Packet type 12 arrives as plain bytes; every other type is decrypted first.
    public static void onPacketReceived(ContinuityTcpSocketManager manager, ContinuityMessage message, byte[] iv, int messageType) {
        // iv and messageType are given by the caller for the link the frame arrived on, and
        // messageType is passed to decrypt as the encrypt type. The message id is forwarded as
        // subType.
        int type = message.getType();
        int subType = message.getId();
        ByteString byteString = message.getPayload();
        
        // A frame without a payload is logged and dropped.
        if (byteString == null) {
            ContinuityLog.logWarning("ContinuityTcpSocketManager", "onPacketReceived", "null byteString : " + ContinuityLog.maskMacAddress(manager.connectionId));
        } else {
            byte[] payload;
            if (type == 12) {
                payload = byteString.toByteArray();
            } else {
                payload = PayloadCipher.decrypt(byteString.toByteArray(), messageType, manager.key, iv);
                // A frame that fails to decrypt is dropped without reaching the listener.
                if (payload == null) {
                    ContinuityLog.logWarning("ContinuityTcpSocketManager", "onPacketReceived", "decrypt fail : " + ContinuityLog.maskMacAddress(manager.connectionId));
                    return;
                }
            }

            MultiHandler handler = manager.messageCallback;
            
            if (handler == null) {
                ContinuityLog.logWarning("ContinuityTcpSocketManager", "onPacketReceived", "null messageCallback");
            } else {
                ContinuityEventListener listener;
                // Types 6 to 10 go to onMessage with type and subType. For example, type 8 with id
                // 3 calls onMessage(name, 8, 3, payload). Types 11 and 12 go to onData with only
                // the payload.
                switch (type) {
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        listener = ((ContinuityConnection) handler.target).listener;
                        
                        if (listener == null) {
                            ContinuityLog.logWarning("ContinuityConnection", "onCommandReceived", "null ConnectionCallback");
                        } else {
                            String name = ((ContinuityConnection) handler.target).name;
                            listener.onMessage(name, type, subType, payload);
                        }
                        return;
                    case 11:
                    case 12:
                        ContinuityLog.logDebugLazy("ContinuityConnection", "onMessageReceived",
                            new LogSupplier(handler, subType, payload, 0));

                        listener = ((ContinuityConnection) handler.target).listener;
                        
                        if (listener == null) {
                            ContinuityLog.logWarning("ContinuityConnection", "onMessageReceived", "null ConnectionCallback");
                        } else {
                            String name = ((ContinuityConnection) handler.target).name;
                            listener.onData(name, payload);
                        }
                        return;
                    default:
                        // Any other type is decrypted first and then only logged, so the payload
                        // is lost.
                        ContinuityLog.logWarningWithValue("wrong packetType = ", type, "ContinuityTcpSocketManager", "onPacketReceived");
                }
            }
        }
    }
}
