/*
 * Shared lifecycle for an RTP media stream. A subclass's configure resets the mode and calls
 * applyDestination to address the packetizer's outgoing packets. start checks the destination,
 * ports and packetizer, wires the error callback and TTL, and then calls encode. stop halts the
 * packetizer. The streaming flag set by encode guards both configure and stop, so configure must
 * run before streaming begins, and stop does nothing on a stream that never started.
 */
package app.stream;

import app.packetizer.PacketSender;
import app.packetizer.Packetizer;
import app.rtcp.PacketBuffer;

import app.net.ContinuityLog;
import app.streaming.ErrorCallback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

public abstract class MediaStream {
    public InetAddress destAddress;
    public MediaFeeder feeder;
    public Packetizer packetizer;
    public boolean streaming;
    /**
     * Both ports stay 0 until set; start rejects non-positive values, and applyDestination skips
     * addressing while either one is 0.
     */
    public int rtpPort = 0;
    public int rtcpPort = 0;
    public int ttl = 64;
    /**
     * Only mode 1 is used: configure sets it to 1, and AudioStream.encode accepts no other value.
     */
    public byte mode = 1;

    public void configure() {
        if (this.streaming) {
            throw new IllegalStateException("Streaming already in progress");
        }
        this.mode = 1;
    }

    public abstract void encode();

    public abstract byte[] encodeBuffer(byte[] data);

    public abstract String getSessionDescription();

    public int start(ErrorCallback errorCallback) throws IOException {
        ContinuityLog.logDebug("MediaStream", "start", "in");
        // These checks run before any sender state changes, so a rejected start leaves the
        // callbacks and TTL as they were.
        if (this.destAddress == null) {
            throw new IllegalStateException("No destination ip address set for the stream !");
        }
        if (this.rtpPort <= 0 || this.rtcpPort <= 0) {
            throw new IllegalStateException("No destination ports set for the stream !");
        }
        Packetizer packetizer = this.packetizer;
        if (packetizer == null) {
            throw new IllegalStateException("Packetizer not set !");
        }
        PacketSender packetSender = packetizer.sender;
        packetSender.callbacks.errorCallback = errorCallback;
        packetizer.errorCallback = errorCallback;
        packetSender.socket.setTimeToLive(this.ttl);
        // encode is what starts streaming, so it runs last, after the sender has its callback and
        // TTL; this method returns 1000, and failures surface as exceptions.
        encode();
        return 1000;
    }

    public final void stop() {
        ContinuityLog.logDebug("MediaStream", "stop", "in");
        if (this.streaming) {
            // A failure while stopping the packetizer is only logged, so streaming is cleared even
            // when stop throws.
            try {
                if (this.packetizer != null) {
                    this.packetizer.stop();
                }
            } catch (Exception e) {
                ContinuityLog.logError("MediaStream", "stop", "Exception msg: " + e.getMessage());
            }
            this.streaming = false;
        }
    }

    public final void applyDestination() {
        Packetizer packetizer = this.packetizer;
        if (packetizer == null) {
            return;
        }
        InetAddress inetAddress = this.destAddress;
        if (inetAddress != null) {
            int dataPort = this.rtpPort;
            int controlPort = this.rtcpPort;
            PacketSender packetSender = packetizer.sender;
            // Addressing waits until both ports are known; it then resets the sender's count,
            // points the first 500 data packets at the RTP port, and points the control packet,
            // when present, at the RTCP port.
            if (dataPort != 0 && controlPort != 0) {
                packetSender.count = 0;
                for (int i = 0; i < 500; i++) {
                    DatagramPacket[] packets = packetSender.packets;
                    packets[i].setPort(dataPort);
                    packets[i].setAddress(inetAddress);
                }
                PacketBuffer packetBuffer = packetSender.controlBuffer;
                packetBuffer.count = 0;
                DatagramPacket packet = packetBuffer.packet;
                if (packet != null) {
                    packet.setPort(controlPort);
                    packet.setAddress(inetAddress);
                }
            }
        }
    }
}
