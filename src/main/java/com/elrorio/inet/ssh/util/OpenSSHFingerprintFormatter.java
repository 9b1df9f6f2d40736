/*
 * Turns raw key bytes into a colon-separated lowercase hex fingerprint. getFingerprint hashes the
 * bytes with one MessageDigest created when the class loads, then prints each digest byte as two
 * hex digits. That digest instance is shared by every caller, so its use is synchronized, and the
 * static initializer fails class loading with a RuntimeException if the algorithm is unavailable.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.util.Assert;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Replicates OpenSSH pattern of displaying key fingerprints.
 */
public class OpenSSHFingerprintFormatter implements KeyFingerprintFormatter {

    private static final MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance(xorDecode(toXorChars("")));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(xorDecode(toXorChars("")));
        }
    }

    public String getFingerprint(byte[] fp) {
        Assert.notNull(fp);
        byte[] keyDigest;
        // MessageDigest is not thread-safe; holding the lock stops concurrent calls from mixing
        // their input in the shared instance.
        synchronized (digest) {
            keyDigest = digest.digest(fp);
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < keyDigest.length; i++) {
            if (i > 0)
                result.append(':');
            // Masking with 0xFF turns a byte of -1 into 255, so toHexString gives "ff" rather than
            // "ffffffff"; a single digit such as "a" for 10 gets a leading zero, giving "0a".
            String h = Integer.toHexString(keyDigest[i] & 0xFF);
            if (h.length() == 1)
                result.append('0');
            result.append(h);
        }
        return result.toString();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'k';
        return chars;
    }

    /**
     * Each char is XORed with one of five constants chosen by its index modulo 5, and the
     * resulting string is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 35);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 15);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 111);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 84);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 107);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
