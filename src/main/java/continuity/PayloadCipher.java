/*
 * Symmetric encryption of link payloads, chosen by encrypt type. Type 1 runs AES-GCM here; every
 * other type falls through to the CBC helpers of NetworkUtil. A GCM output is the 12-byte IV
 * followed by the ciphertext and the 16-byte tag, and decrypt splits that same layout apart, so
 * both sides must agree on IV length, tag size and nonce. Bad input or any cipher failure,
 * including a failed tag check, yields null.
 */
package continuity;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.net.ContinuityLog;
import app.net.NetworkUtil;

/**
 * Payload encryption of the peer link with the session key the service handed to both peers.
 * Encrypt type 0 is AES/CBC/PKCS5 with a random IV in front of the ciphertext (the session-key
 * helpers of NetworkUtil). Encrypt type 1, which both peers offer in the handshake, is AES/GCM
 * with a random 12-byte IV in front and the socket's handshake nonce as associated data, so a
 * frame only opens on the socket it was sent on.
 */
public abstract class PayloadCipher {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_BITS = 128;

    public static byte[] encrypt(byte[] payload, int encryptType, byte[] key, byte[] nonce) {
        if (payload == null || key == null || key.length == 0) {
            ContinuityLog.logWarning("CipherUtil", "encrypt", "invalid input");
            return null;
        }
        // Every type other than 1 takes the CBC path, not only type 0.
        if (encryptType != 1) {
            return NetworkUtil.sessionKeyEncrypt(NetworkUtil.getCipherCbc(), payload, key);
        }
        try {
            byte[] iv = new byte[GCM_IV_LENGTH];
            // A fresh random IV on every call, since GCM must not reuse an IV with the same key.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(GCM_TAG_BITS, iv));
            if (nonce != null) {
                // The nonce is authenticated but not encrypted, so decrypt must pass the same
                // bytes or the tag check fails.
                cipher.updateAAD(nonce);
            }
            byte[] encrypted = cipher.doFinal(payload);
            // Example: a 20-byte payload gives 20 ciphertext bytes plus a 16-byte tag, and with
            // the 12-byte IV the result is 48 bytes.
            return ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
        } catch (GeneralSecurityException e) {
            ContinuityLog.logWarning("CipherUtil", "encrypt", e.getMessage());
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, int encryptType, byte[] key, byte[] nonce) {
        if (data == null || key == null || key.length == 0) {
            ContinuityLog.logWarning("CipherUtil", "decrypt", "invalid input");
            return null;
        }
        if (encryptType != 1) {
            return NetworkUtil.sessionKeyDecrypt(NetworkUtil.getCipherCbc(), data, key);
        }
        // The minimum is 12 + 128/8 = 28 bytes: an IV and a tag around an empty ciphertext.
        if (data.length < GCM_IV_LENGTH + GCM_TAG_BITS / 8) {
            ContinuityLog.logWarning("CipherUtil", "decrypt", "short input " + data.length);
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is read from the first 12 bytes of data, and doFinal gets the rest, which is
            // the ciphertext followed by the tag.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(GCM_TAG_BITS, data, 0, GCM_IV_LENGTH));
            if (nonce != null) {
                cipher.updateAAD(nonce);
            }
            return cipher.doFinal(data, GCM_IV_LENGTH, data.length - GCM_IV_LENGTH);
        } catch (GeneralSecurityException e) {
            // A tag mismatch is thrown as AEADBadTagException, which is a
            // GeneralSecurityException, so it also returns null.
            ContinuityLog.logWarning("CipherUtil", "decrypt", e.getMessage());
            return null;
        }
    }
}
