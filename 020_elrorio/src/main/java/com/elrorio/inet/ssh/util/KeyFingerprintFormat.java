package com.elrorio.inet.ssh.util;

import com.elrorio.crypto.DigestFactory;
import com.elrorio.util.Base64Format;
import com.elrorio.util.HexCodec;
import com.elrorio.util.keystore.PublicKeyCodec2;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.PublicKey;

public class KeyFingerprintFormat {

    private static final PublicKeyCodec2 keyWriter;

    public static String format(PublicKey key) {
        return HexCodec.encode(md5HashOf(key), "");
    }

    public static byte[] md5HashOf(PublicKey key) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            keyWriter.write(key, bos);
            byte[] encoded = bos.toByteArray();
            return DigestFactory.md5().digest(encoded);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[4]);
        }
    }

    public static byte[] parseMd5(String formatted) {
        return HexCodec.decode(formatted, "");
    }

    public static String formatSha256(PublicKey key) {
        byte[] digest = sha256HashOf(key);
        return String.format(messages[3], Base64Format.formatData(digest));
    }

    public static byte[] sha256HashOf(PublicKey key) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            keyWriter.write(key, bos);
            byte[] encoded = bos.toByteArray();
            return MessageDigest.getInstance(messages[2]).digest(encoded);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[1]);
        }
    }

    public static byte[] parseSha256(String formatted) {
        String[] strings = SshHostKeys.Entry.getStrings();
        if (strings == null) {
            if (formatted.startsWith(messages[0])) {
                formatted = formatted.substring(7);
            }
        }
        return Base64Format.parseData(formatted);
    }

    private KeyFingerprintFormat() {
    }

    private static final String[] messages;

    // Decodes the obfuscated string table: length-prefixed segments from two packed blocks, each with its own key.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 7;
        int position = -1;
        int key = 91;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 9;
            position = -1;
            key = 89;
            secondBlock = true;
        }
        messages = decoded;
        keyWriter = new PublicKeyCodec2(null);
    }
}
