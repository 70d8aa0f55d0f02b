/*
 * Socket, network, crypto and settings helpers for the network code. createSocket makes a socket,
 * binds it to a local IP when one is given and, for interface type 1, ties it to the Wi-Fi network
 * that owns that address, found through contextHolder's Context; applySocketProfile then sets TCP
 * options by profile number. sessionKeyEncrypt and sessionKeyDecrypt share one byte layout, the IV
 * followed by the ciphertext from the given cipher, so the output of one is the input of the other
 * with the same key. Most failures are logged through ContinuityLog and reported as null, false or
 * -1.
 */
package app.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.util.ArrayMap;

import app.dispatch.LogMessageSupplier;
import rtsp.client.RtspLogMessage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class NetworkUtil {
    /**
     * -1 means the mask is unset, and then isFlagSet is false for every flag.
     */
    public static int capabilityMask = -1;
    /**
     * Its context must be set before findNetwork can find anything; with none, findNetwork returns
     * null.
     */
    public static final AppContextHolder contextHolder = new AppContextHolder();

    /**
     * Null is ignored and an IOException from close is only logged, so this can run on any cleanup
     * path.
     */
    public static void closeSocket(Socket socket) {
        if (socket == null) {
            return;
        }
        ContinuityLog.logInfo("NetworkUtil", "closeSocket", "close " + socket.hashCode());
        try {
            socket.close();
        } catch (IOException e) {
            ContinuityLog.logWarningDetail("NetworkUtil", "closeSocket", "IOException : ", e.getMessage());
        }
    }

    /**
     * Profiles 1100 and 1101 leave TCP_NODELAY off with traffic class 0 and 8, and 1102 turns it
     * on with traffic class 160; any other number leaves the socket unchanged.
     */
    public static void applySocketProfile(Socket socket, int optionType) {
        switch (optionType) {
            case 1100:
                configureTcpSocket(socket, false, 0);
                return;
            case 1101:
                configureTcpSocket(socket, false, 8);
                return;
            case 1102:
                configureTcpSocket(socket, true, 160);
                return;
            default:
                return;
        }
    }

    public static void configureTcpSocket(Socket socket, boolean tcpNoDelay, int trafficClass) {
        try {
            // The supplier defers building the message, so it is created only when verbose logging
            // is on.
            ContinuityLog.logDebugLazy("NetworkUtil", "configureTcpSocket", new TcpConfigSupplier(trafficClass, tcpNoDelay));
            socket.setTcpNoDelay(tcpNoDelay);
            socket.setTrafficClass(trafficClass);
        } catch (IOException e) {
            ContinuityLog.logWarningDetail("NetworkUtil", "configureTcpSocket", "IOException : ", e.getMessage());
        }
    }

    /**
     * Returns null only when binding to the address fails; a null, empty or non-matching address
     * leaves the socket unbound here, and a failed network bind is only logged.
     */
    public static Socket createSocket(int interfaceType, String localAddress) {
        Socket socket = new Socket();
        String tagPrefix = ContinuityLog.TAG_PREFIX;
        boolean valid = false;
        if (localAddress == null) {
            valid = false;
        } else {
            if (!localAddress.isEmpty()) {
                valid = SocketPatterns.ipPattern.matcher(localAddress).matches();
            }
        }
        if (valid) {
            try {
                // Port 0 lets the system pick a free local port.
                socket.bind(new InetSocketAddress(localAddress, 0));
                ContinuityLog.logDebugLazy("NetworkUtil", "createSocket",
                    new RtspLogMessage(3, localAddress));
            } catch (IOException e) {
                ContinuityLog.logWarningDetail("NetworkUtil", "createSocket",
                    "bind fail " + ContinuityLog.maskVersion(localAddress), e.getMessage());
                closeSocket(socket);
                return null;
            }
        }
        // Only interface type 1 is tied to a network; other types keep the socket as it is.
        if (interfaceType == 1) {
            Network network = findNetwork(localAddress);
            if (network != null) {
                try {
                    network.bindSocket(socket);
                    ContinuityLog.logDebugLazy("NetworkUtil", "createSocket",
                        new LogMessageSupplier(interfaceType, 4));
                } catch (IOException e) {
                    ContinuityLog.logWarningDetail("NetworkUtil", "createSocket",
                        "bindSocket fail " + ContinuityLog.maskVersion(localAddress), e.getMessage());
                }
            } else {
                ContinuityLog.logWarning("NetworkUtil", "createSocket",
                    "fail to find network");
            }
        }
        return socket;
    }

    // Finds the Wi-Fi network that owns the given local address
    public static Network findNetwork(String localAddress) {
        Context context = contextHolder.context;
        if (context == null) {
            ContinuityLog.logWarning("NetworkUtil", "findNetwork", "null context");
            return null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            ContinuityLog.logWarning("NetworkUtil", "findNetwork", "null connectivityManager");
            return null;
        }
        try {
            // Returns the first Wi-Fi network, transport 1, with a link address whose host text
            // equals localAddress exactly; networks without capabilities or link properties are
            // skipped.
            for (Network network : connectivityManager.getAllNetworks()) {
                if (network != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    if (capabilities != null && capabilities.hasTransport(1)) {
                        LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                        if (linkProperties != null) {
                            Iterator<LinkAddress> iterator = linkProperties.getLinkAddresses().iterator();
                            while (true) {
                                if (iterator.hasNext()) {
                                    InetAddress address = iterator.next().getAddress();
                                    if (address != null && localAddress.equals(address.getHostAddress())) {
                                        return network;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the scan is logged and gives null, the same as no match.
            ContinuityLog.logWarningDetail("NetworkUtil", "findNetwork", "Exception : ", e.getMessage());
        }
        return null;
    }

    /**
     * Returns null when no provider offers this transformation; the session key methods reject a
     * null cipher with a warning.
     */
    public static Cipher getCipherCbc() {
        try {
            return Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            ContinuityLog.logWarning("CipherUtil", "getCipherCbc", e.getMessage());
            return null;
        }
    }

    /**
     * Every value is stored as its string form, e.g. isHost true becomes "true" and deviceType 2
     * becomes "2".
     */
    public static ArrayMap buildDeviceInfo(int interfaceType, int networkTopology, int deviceType, boolean isHost) {
        ArrayMap map = new ArrayMap();
        map.put("interface_type", String.valueOf(interfaceType));
        map.put("network_topology", String.valueOf(networkTopology));
        map.put("device_type", String.valueOf(deviceType));
        map.put("is_host", String.valueOf(isHost));
        return map;
    }

    /**
     * Returns -1 when the fixed package is not installed; getLongVersionCode joins the major and
     * minor version codes in one long.
     */
    public static long getServiceVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.samsung.android.mcfds",
                PackageManager.GET_META_DATA);
            if (info != null) {
                return info.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            ContinuityLog.logWarning("VersionUtil", "getServiceVersionCode",
                "NameNotFoundException " + e.getMessage());
        }
        return -1L;
    }

    public static boolean isAtLeast(int value, int limit) {
        // True when value is at least limit; for example, isAtLeast(5, 3) is true.
        return limit <= value;
    }

    /**
     * Returns null for null input or when SHA-256 is unavailable, otherwise the 32-byte digest.
     */
    public static byte[] hashSha256(byte[] data) {
        byte[] digest = null;
        if (data != null) {
            try {
                MessageDigest digestInstance = MessageDigest.getInstance("SHA-256");
                digestInstance.update(data);
                digest = digestInstance.digest();
            } catch (NoSuchAlgorithmException e) {
                ContinuityLog.logWarning("CipherUtil", "hashSHA256", e.getMessage());
            }
        }
        return digest;
    }

    // Maps mode 11 to flag 0x1 and mode 12 to flag 0x2
    public static boolean isModeEnabled(int mode) {
        // Any other mode maps to 0, which isFlagSet always rejects; e.g. with capabilityMask 3,
        // mode 12 gives flag 0x2 and true.
        return isFlagSet(mode != 11 ? (mode == 12) ? 0x2 : 0x0 : 0x1);
    }

    public static boolean isFlagSet(int flag) {
        // Example: mask 5, binary 101, sets flags 0x1 and 0x4 but not 0x2.
        return (capabilityMask != -1) && (flag & capabilityMask) != 0;
    }

    public static boolean isSettingEnabled(Context context, String key) {
        // A missing setting reads as the default 0, so only a stored 1 counts as enabled.
        return Settings.System.getInt(context.getContentResolver(), key, 0) == 1;
    }

    // Input is the IV followed by the ciphertext
    public static byte[] sessionKeyDecrypt(Cipher cipher, byte[] data, byte[] keyBytes) {
        // Null or empty cipher, data or key is rejected before any work.
        if (cipher != null && data != null && data.length != 0 && keyBytes != null && keyBytes.length != 0) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            // With AES the block size, and so the IV length, is 16 bytes; a 48-byte input gives a
            // 16-byte IV and 32 bytes of ciphertext.
            int ivLen = cipher.getBlockSize();
            if (data.length < ivLen) {
                ContinuityLog.logWarning("CipherUtil", "sessionKeyDecrypt", "invalid input");
                return null;
            }
            byte[] iv = new byte[ivLen];
            buffer.get(iv, 0, ivLen);
            // The capacity equals data.length, so everything after the IV is ciphertext.
            byte[] ciphertext = new byte[buffer.capacity() - ivLen];
            buffer.get(ciphertext);
            try {
                // A key of invalid AES length or bad padding gives null.
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
                return cipher.doFinal(ciphertext);
            } catch (InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
                ContinuityLog.logWarning("CipherUtil", "sessionKeyDecrypt", e.getMessage());
                return null;
            }
        } else {
            ContinuityLog.logWarning("CipherUtil", "sessionKeyDecrypt", "invalid input");
            return null;
        }
    }

    // Output is the generated IV followed by the ciphertext
    public static byte[] sessionKeyEncrypt(Cipher cipher, byte[] data, byte[] keyBytes) {
        if (cipher != null && data != null && data.length != 0 && keyBytes != null && keyBytes.length != 0) {
            // A key length AES does not accept fails in init and gives null.
            try {
                // No IV is passed, so the cipher generates one, which is read back after doFinal.
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
                // Padding rounds up to whole blocks, e.g. 20 bytes of data give 32 bytes of
                // ciphertext and a 48-byte result.
                byte[] encryptedText = cipher.doFinal(data);
                byte[] iv = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
                if (encryptedText == null) {
                    ContinuityLog.logWarning("CipherUtil", "sessionKeyEncrypt", "null encryptedTextBytes");
                    return null;
                }
                // This layout matches what sessionKeyDecrypt reads, so decrypting it with the same
                // key and cipher type gives back data.
                byte[] result = new byte[iv.length + encryptedText.length];
                System.arraycopy(iv, 0, result, 0, iv.length);
                System.arraycopy(encryptedText, 0, result, iv.length, encryptedText.length);
                return result;
            } catch (InvalidKeyException | BadPaddingException | InvalidParameterSpecException | IllegalBlockSizeException e) {
                ContinuityLog.logWarning("CipherUtil", "sessionKeyEncrypt", e.getMessage());
                return null;
            }
        } else {
            ContinuityLog.logWarning("CipherUtil", "sessionKeyEncrypt", "invalid input");
            return null;
        }
    }
}
