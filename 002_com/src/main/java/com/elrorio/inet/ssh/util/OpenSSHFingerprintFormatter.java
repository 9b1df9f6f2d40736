/*
 * Turns a raw public key blob into an OpenSSH-style fingerprint: the MD5 digest of the bytes,
 * written as two-digit lowercase hex pairs joined by colons, so 16 bytes give 47 characters.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.util.Assert;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OpenSSHFingerprintFormatter implements KeyFingerprintFormatter {

    private static final MessageDigest HASH;

    static {
        MessageDigest hash;
        try {
            hash = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("no hash algorithm provided");
        }
        HASH = hash;
    }

    public String getFingerprint(byte[] key) {
        Assert.notNull(key);

        byte[] fingerprint;
        // One digest object is shared by all callers, so each digest runs under its lock.
        synchronized (HASH) {
            fingerprint = HASH.digest(key);
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < fingerprint.length; i++) {
            if (i > 0) {
                buf.append(':');
            }
            // Masking with 0xff stops sign extension, so byte -1 gives ff rather than ffffffff.
            String val = Integer.toHexString(fingerprint[i] & 0xff);
            if (val.length() == 1) {
                buf.append('0');
            }
            buf.append(val);
        }
        return buf.toString();
    }
}
