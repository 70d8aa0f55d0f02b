/*
 * Extends ErrorCallback and passes the listener, file manager, command sender and RTSP server
 * straight to its constructor. It adds two ConcurrentHashMap feeder tables, two option lists, an
 * enable option and a static subnet test. isSameSubnet reads no instance state and works on raw
 * address bytes only.
 */
package app.streaming;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import app.task2.MultiHandler;
import continuity.CommandSender;
import files.ContinuityFileManager;
import rtsp.server.RtspServer;

/**
 * URL-mode stream server ("UrlContinuityMediaStreamServer"): several tracks per client, one per
 * url. Feeders are kept per client and url, then per configure option.
 */
public final class UrlStreamSender extends ErrorCallback {
    /** Audio feeders: client id plus url, then configure option. */
    public final ConcurrentHashMap sessions = new ConcurrentHashMap();
    /** Video feeders: client id plus url, then configure option. */
    public final ConcurrentHashMap feedersBySession = new ConcurrentHashMap();
    public final ArrayList configOptions = new ArrayList();
    public final ArrayList codecOptions = new ArrayList();
    public int enableOption;

    public UrlStreamSender(MultiHandler listener, ContinuityFileManager session, CommandSender transport, RtspServer rtspServer) {
        super(listener, session, transport, rtspServer);
    }

    /**
     * Whether the two addresses share their first prefixLength bits, e.g. 192.168.0.5 and
     * 192.168.0.9 with 24. Addresses of different families never match.
     */
    public static boolean isSameSubnet(byte[] address, byte[] other, int prefixLength) {
        if (address.length != other.length) {
            return false;
        }
        // With prefixLength 20, fullBytes is 2 and restBits 4, so bytes 0 and 1 must be equal and
        // only the top four bits of byte 2 are compared.
        int fullBytes = prefixLength / 8;
        int restBits = prefixLength % 8;
        // The loop also stops at the array's end, so a prefix longer than the address compares
        // every byte and then returns true.
        for (int i = 0; i < fullBytes && i < address.length; i++) {
            if (address[i] != other[i]) {
                return false;
            }
        }
        if (restBits != 0 && fullBytes < address.length) {
            // For restBits 4 the shift gives 0xFF0 and the & 0xFF leaves 0xF0; masking each
            // sign-extended byte with it keeps only those top bits.
            int mask = (0xFF << (8 - restBits)) & 0xFF;
            return (address[fullBytes] & mask) == (other[fullBytes] & mask);
        }
        // A prefixLength of 0 reaches here with nothing compared, so any two addresses of equal
        // length match.
        return true;
    }
}
