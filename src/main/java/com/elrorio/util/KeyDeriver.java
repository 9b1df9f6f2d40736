package com.elrorio.util;

import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Provider;

public class KeyDeriver {

    private static final String[] strings;

    static {
        // Each part is prefixed by its length and masked with the key and a 7-entry table.
        String[] decoded = new String[2];
        int next = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0004';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (42 ^ mask));
            }
            decoded[next++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public static byte[] deriveKey(char[] password, int length) throws Exception {
        Provider provider = SecurityProviders.current();
        MessageDigest digest = provider != null ? MessageDigest.getInstance(strings[0], provider) : MessageDigest.getInstance(strings[1]);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(length);
        byte[] temp = new String(password).getBytes(StandardCharsets.UTF_8);
        while (baos.position() < length) {
            baos.write(digest.digest(temp));
            temp = baos.toByteArray();
        }
        return ArrayUtils.copy(baos.buffer(), 0, new byte[length]);
    }

    public static byte[] hashString(String s, int length, String algorithm, Provider provider) throws Exception {
        return hashBytes(s.getBytes(StandardCharsets.UTF_8), length, algorithm, provider);
    }

    public static byte[] hashBytes(byte[] raw, int length, String algorithm, Provider provider) throws Exception {
        MessageDigest digest = provider != null ? MessageDigest.getInstance(algorithm, provider) : MessageDigest.getInstance(algorithm);
        byte[] result = digest.digest(raw);
        if (result.length < length) {
            result = expandDigest(result, length, digest);
        }

        byte[] trimmed = new byte[length];
        System.arraycopy(result, 0, trimmed, 0, trimmed.length);

        return trimmed;
    }

    private static byte[] expandDigest(byte[] digest, int length, MessageDigest messageDigest) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(digest);
        while (baos.position() < length) {
            messageDigest.reset();
            messageDigest.update(baos.toByteArray());
            baos.write(messageDigest.digest());
        }

        return baos.toByteArray();
    }

    private KeyDeriver() {
    }
}
