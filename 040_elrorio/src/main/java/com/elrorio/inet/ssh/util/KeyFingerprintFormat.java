package com.elrorio.inet.ssh.util;

import com.elrorio.hashing.HashFunctions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Base64Format;
import com.elrorio.util.HexCodec;
import com.elrorio.util.keys.PublicKeyWriter;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.PublicKey;

public class KeyFingerprintFormat {

    private static final PublicKeyWriter keyWriter;
    private static final String[] strings;

    // decodes the string constants, packed in two parts with their own keys
    static {
        String[] decoded = new String[5];
        int count = 0;
        String[] packedParts = {"", ""};
        int[] partKeys = {42, 63};
        int[] partChunkLengths = {7, 21};
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int chunkLength = partChunkLengths[part];
            int position = 0;
            while (true) {
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 58;
                            break;
                        case 1:
                            mask = 16;
                            break;
                        case 2:
                            mask = 16;
                            break;
                        case 3:
                            mask = 77;
                            break;
                        case 4:
                            mask = 41;
                            break;
                        case 5:
                            mask = 49;
                            break;
                        default:
                            mask = 22;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (partKeys[part] ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= packed.length()) {
                    break;
                }
                chunkLength = packed.charAt(position);
                position++;
            }
        }
        strings = decoded;
        keyWriter = new PublicKeyWriter(null);
    }

    public static String format(PublicKey key) {
        return HexCodec.format(md5HashOf(key), "");
    }

    public static byte[] md5HashOf(PublicKey key) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            keyWriter.write(key, out);
            return HashFunctions.md5().hash(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[3]);
        }
    }

    public static byte[] parseMd5(String fingerprint) {
        return HexCodec.parse(fingerprint, "");
    }

    public static String formatSha256(PublicKey key) {
        byte[] hash = sha256HashOf(key);
        return String.format(strings[1], Base64Format.formatData(hash));
    }

    public static byte[] sha256HashOf(PublicKey key) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            keyWriter.write(key, out);
            return MessageDigest.getInstance(strings[4]).digest(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[2]);
        }
    }

    public static byte[] parseSha256(String fingerprint) {
        Message[] messages = SshParameters.getMessages();
        if (messages != null && fingerprint.startsWith(strings[0])) {
            fingerprint = fingerprint.substring(7);
        }
        return Base64Format.parseData(fingerprint);
    }

    private KeyFingerprintFormat() {}
}
