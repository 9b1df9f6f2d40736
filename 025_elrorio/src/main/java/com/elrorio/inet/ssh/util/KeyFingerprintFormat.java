package com.elrorio.inet.ssh.util;

import com.elrorio.Digests;
import com.elrorio.util.Base64Format;
import com.elrorio.util.HexFormat;
import com.elrorio.util.keystore.PublicKeyWriter;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.PublicKey;

public class KeyFingerprintFormat {
    private final static PublicKeyWriter keyWriter;
    private final static String[] messages;

    public static String format(PublicKey key) {
        byte[] hash = md5HashOf(key);
        return HexFormat.format(hash, "");
    }

    public static byte[] md5HashOf(PublicKey key) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            keyWriter.write(key, bo);
            return Digests.md5().digest(bo.toByteArray());
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[0]);
        }
    }

    public static byte[] parseMd5(String fingerprint) {
        return HexFormat.parse(fingerprint, "");
    }

    public static String formatSha256(PublicKey key) {
        byte[] hash = sha256HashOf(key);
        return String.format(messages[1], Base64Format.formatData(hash));
    }

    public static byte[] sha256HashOf(PublicKey key) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            keyWriter.write(key, bo);
            MessageDigest digest = MessageDigest.getInstance(messages[3]);
            byte[] encoded = bo.toByteArray();
            return digest.digest(encoded);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[2]);
        }
    }

    public static byte[] parseSha256(String fingerprint) {
        try {
            if (fingerprint.startsWith(messages[4])) {
                fingerprint = fingerprint.substring(7);
            }
        } catch (IllegalArgumentException ex) {
            throw rethrow(ex);
        }
        return Base64Format.parseData(fingerprint);
    }

    private KeyFingerprintFormat() {
    }

    // Each packed string after the first is preceded by a char holding its length.
    private static int unpack(String packed, int length, int seed, String[] target, int index) {
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), seed);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= seed ^ mask(i);
        }
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 47;
            case 1:
                return 81;
            case 2:
                return 101;
            case 3:
                return 60;
            case 4:
                return 126;
            case 5:
                return 40;
            default:
                return 41;
        }
    }

    private static IllegalArgumentException rethrow(IllegalArgumentException re) {
        return re;
    }

    static {
        String[] decoded = new String[5];
        int count = unpack("", 21, 29, decoded, 0);
        unpack("", 6, 19, decoded, count);
        messages = decoded;
        keyWriter = new PublicKeyWriter(null);
    }
}
