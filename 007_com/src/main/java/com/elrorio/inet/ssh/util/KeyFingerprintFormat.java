package com.elrorio.inet.ssh.util;

import com.elrorio.Digests;
import com.elrorio.util.Base64Format;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.keystore.PublicKeyCodec;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.PublicKey;

public class KeyFingerprintFormat {

    public static String format(PublicKey key) {
        byte[] fingerprint = md5HashOf(key);
        return ByteFormat.format(fingerprint, "");
    }

    public static byte[] md5HashOf(PublicKey key) {

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            keyWriter.write(key, baos);
            return Digests.md5().hash(baos.toByteArray());
        } catch (Exception exception) {
            throw new IllegalArgumentException(constants[4]);
        }
    }

    public static byte[] parseMd5(String s) {
        return ByteFormat.parse(s, "");
    }

    public static String formatSha256(PublicKey key) {
        byte[] fingerprint = sha256HashOf(key);
        return String.format(constants[2], Base64Format.formatData(fingerprint));
    }

    public static byte[] sha256HashOf(PublicKey key) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            keyWriter.write(key, baos);
            return MessageDigest.getInstance(constants[0]).digest(baos.toByteArray());
        } catch (Exception exception) {
            throw new IllegalArgumentException(constants[3]);
        }
    }

    public static byte[] parseSha256(String sha256String) {
        try {
            if (sha256String.startsWith(constants[1])) {
                sha256String = sha256String.substring(7);
            }
        } catch (IllegalArgumentException x) {throw passThrough(x);}
        return Base64Format.parseData(sha256String);
    }

    private KeyFingerprintFormat() {}

    private static final PublicKeyCodec keyWriter;
    private static IllegalArgumentException passThrough(IllegalArgumentException x) {return x;}
    private static final String[] constants;
    static {
        // two packed literals of length-prefixed segments, each char xor-ed with a rotating mask
        String[] decoded = new String[5];
        int count = 0;
        int[] mask = {29, 70, 110, 120, 72, 22, 107};
        String packed = "";
        int key = 115;
        int length = 6;
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += length;
            if (pos < packed.length()) {
                length = packed.charAt(pos);
            } else if (!secondPart) {
                secondPart = true;
                packed = "";
                key = 65;
                length = 21;
                pos = -1;
            } else {
                break;
            }
        }
        constants = decoded;
        keyWriter = new PublicKeyCodec(null);
    }
}
