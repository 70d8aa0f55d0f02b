/*
 * Holds one continuity session's parts in Object fields whose real types depend on the constructor
 * used. The messaging constructor creates a listener holder, a connection manager and a send
 * queue; reset tears all of them down, and forceDisconnect drops one peer through them. The
 * extractor constructor stores only a 1500-byte receive packet. onRtpPacket works only once
 * rtcpSession holds an RTCP handler: it points that handler at the first packet's sender, then
 * updates its sequence and loss counters.
 */
package app.rtp;

import app.camera.CompatUtils;
import messaging.MessageSender;
import app.net.ContinuityLog;
import app.net.JsonHelper;
import app.rtcp.RtcpSocketHandler;
import app.session.SendQueue;
import continuity.ConfigHolder;
import continuity.ConnectionManager;
import continuity.ContinuityConnection;
import continuity.ListenerRegistry;
import continuity.UdpSocketManager;
import continuity.ContinuitySessionListenerHolder;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.util.ArrayMap;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContinuitySession {
    /**
     * Set by onRtpPacket once the handler has the peer address, and cleared by reset; RunnableTask
     * type 28 resets only while it is true.
     */
    public boolean connected;
    public Object listenerRegistry;
    public Object rtcpSession;
    public Object sendState;
    public final Object session;
    public final Object owner;

    public ContinuitySession(MessageSender messageSender, ListenerRegistry registry) {
        this.owner = messageSender;
        this.listenerRegistry = registry;

        ContinuitySessionListenerHolder listenerHolder = new ContinuitySessionListenerHolder();
        this.rtcpSession = listenerHolder;

        ConnectionManager connectionManager = new ConnectionManager(messageSender, listenerHolder);
        this.session = connectionManager;

        SendQueue sendQueue = new SendQueue(messageSender);
        this.sendState = sendQueue;
    }

    public ContinuitySession(RtpPayloadExtractor rtpPayloadExtractor) {
        this.owner = rtpPayloadExtractor;
        byte[] arr = new byte[1500];

        // rtcpSession stays null here, so onRtpPacket returns at once until a handler is assigned.
        this.session = new DatagramPacket(arr, arr.length);
        // this.rtcpSession left as null by default
    }

    public void onRtpPacket(RtpPacket packet) {
        RtcpSocketHandler rtcp = (RtcpSocketHandler) rtcpSession;

        if (rtcp == null) return;

        // The peer address is copied from the shared receive packet only for the first packet
        // handled while not connected.
        if (!connected) {
            DatagramPacket datagramPacket = (DatagramPacket) session;
            InetAddress address = datagramPacket.getAddress();
            int port = datagramPacket.getPort();
            ContinuityLog.logInfo("RtcpSocketHandler", "rtpSessionListener", "Set rtcp session listener for receiver report");
            rtcp.address = address;
            rtcp.port = port;
            connected = true;
        }

        RtcpSocketHandler rtcpSocketHandler = (RtcpSocketHandler) rtcpSession;
        int seq = packet.sequenceNumber;
        int highest = rtcpSocketHandler.highestSeqNumber;

        // An in-order packet just moves the expected number on. Otherwise the jump is added to
        // packetsLost: expecting 10 and receiving 13 adds 3, and 14 is expected next. Sequence
        // number 0 zeroes the count instead.
        if (highest == seq) {
            rtcpSocketHandler.highestSeqNumber = highest + 1;
        } else {
            if (seq > 0) {
                rtcpSocketHandler.packetsLost = (seq - highest) + rtcpSocketHandler.packetsLost;
            } else {
                rtcpSocketHandler.packetsLost = 0;
            }
            rtcpSocketHandler.highestSeqNumber = seq + 1;
        }

        rtcpSocketHandler.receivedPackets++;

    }

    public void reset() {
        ContinuitySessionListenerHolder listener = (ContinuitySessionListenerHolder) rtcpSession;
        listener.peerStatusListeners.clear();
        listener.pendingListeners.clear();
        listener.messageListener = null;
        listener.sessionListener = null;
        ConnectionManager cm = (ConnectionManager) session;
        // Read before the interface is set to 0, so the socket closed further down is the one for
        // the previously selected interface.
        int bi = cm.selectedInterface;
        cm.setSelectedWifiInterface(0);

        cm.peerIds.clear();

        // Each connection is destroyed and the map is cleared under the manager's lock; the guest
        // manager entry for each key is destroyed only when the hotspot is off.
        synchronized (cm.lock) {
            for (Map.Entry entry : (Set<Map.Entry>) ((ArrayMap) cm.connections).entrySet()) {
                String str = (String) entry.getKey();
                ContinuityConnection cc = (ContinuityConnection) entry.getValue();
                if (!cm.hotspotEnabled) {
                    cm.guestManager.destroy(str);
                }
                cc.destroy();
            }
            ((ArrayMap) cm.connections).clear();
        }
        cm.networkPolicy = null;
        ((HashMap) cm.peerListUpdater.finalResult).clear();
        cm.peerListUpdater.finishTask();
        cm.timers.clear();
        UdpSocketManager udpSocketManager = cm.udpSocketManager;
        udpSocketManager.closeDatagramSocket(bi);
        cm.closeServer();
        SendQueue sendQueue = (SendQueue) sendState;
        ((CopyOnWriteArraySet) sendQueue.pending).clear();
        sendQueue.stopped = true;
        ((ListenerRegistry) listenerRegistry).sendMessageCallback = null;
        ((ListenerRegistry) listenerRegistry).sessionStatusListener = null;
        ((ListenerRegistry) listenerRegistry).peerConnectionRequestListener = null;
        ((ListenerRegistry) listenerRegistry).peerStatusListener = null;
        ((ListenerRegistry) listenerRegistry).sendCommandCallback = null;
        connected = false;
    }

    public void forceDisconnect(int reason, String tohash) {
        // Only the log gets the masked address; the queue update, the disconnect, the legacy
        // message and the listener notification all use the raw value.
        String maskedMac = ContinuityLog.maskMacAddress(tohash);
        ContinuityLog.logInfo("ContinuitySession", "forceDisconnect", maskedMac + ", " + reason);
        // On network type 12, the peer's send-queue entry is updated with false before the
        // disconnect.
        if (((ConnectionManager) session).getNetworkType() == 12) {
            SendQueue sendQueue = (SendQueue) sendState;
            sendQueue.update(tohash, false);
        }
        ((ConnectionManager) session).disconnect(tohash);
        MessageSender sender = (MessageSender) owner;
        int config = ConfigHolder.config.mode;
        // Legacy configurations also get message 2016, with the mode in arg1 and the peer under
        // KEY_BT_MAC. Listeners hear of the removal last, after the disconnect.
        if (CompatUtils.isLegacyVersion(config)) {
            Message msg = Message.obtain();
            msg.arg1 = config;
            msg.what = 2016;
            Random random = JsonHelper.random;
            BaseBundle bundle = new Bundle();
            msg.obj = bundle;
            bundle.putString("KEY_BT_MAC", tohash);
            sender.send(msg);
        }
        ((ContinuitySessionListenerHolder) rtcpSession).notifyPeerRemoved(reason, tohash);
    }
}
