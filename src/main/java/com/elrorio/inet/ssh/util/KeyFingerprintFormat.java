package com.elrorio.inet.ssh.util;

import com.elrorio.Base64Format;
import com.elrorio.HexCodec;
import com.elrorio.PublicKeyCodec2;
import com.elrorio.StateDigest;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.PublicKey;

/**
 * Utility class for calculating and formatting the fingerprint of a {@link PublicKey}.
 */
public class KeyFingerprintFormat {

    private static final PublicKeyCodec2 keyWriter;

    private KeyFingerprintFormat() {}

    /**
     * Formats the fingerprint of the given {@code key} as a hex string
     *
     * @param key the key to be used in the fingerprint calculation
     * @return the hex representation of the fingerprint
     */
    public static String format(PublicKey key) {
        return HexCodec.toHex(md5HashOf(key), "");
    }

    /**
     * Calculate the fingerprint of the given {@code key}
     *
     * @param key the key to be used in the fingerprint calculation
     * @return the hash representing the fingerprint
     */
    public static byte[] md5HashOf(PublicKey key) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            keyWriter.write(key, out);
            return StateDigest.create().digest(out.toByteArray());
        }
        catch (Exception e) {
            throw new IllegalArgumentException(literals[3]);
        }
    }

    /**
     * Parses the given fingerprint in {@link #format(PublicKey)} format to extract the bytes used to generate the
     * fingerprint
     * @param fingerprint the formatted fingerprint
     * @return the bytes used in the generation of the fingerprint
     */
    public static byte[] parseMd5(String fingerprint) {
        return HexCodec.fromHex(fingerprint, "");
    }

    /**
     * Formats the fingerprint of the given {@code key} as a base64 string
     * @param key the key to be used in fingerprint calculation
     * @return the fingerprint as base64
     */
    public static String formatSha256(PublicKey key) {
        byte[] hash = sha256HashOf(key);
        return String.format(literals[0], Base64Format.formatData(hash));
    }

    /**
     * Calculate the fingerprint of the given {@code key}
     * @param key the key to be used in fingerprint calculation
     * @return the fingerprint as a byte array
     */
    public static byte[] sha256HashOf(PublicKey key) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            keyWriter.write(key, output);
            MessageDigest sha = MessageDigest.getInstance(literals[2]);
            return sha.digest(output.toByteArray());
        }
        catch (Exception e) {
            throw new IllegalArgumentException(literals[1]);
        }
    }

    /**
     * Parses the given fingerprint in {@link #formatSha256(PublicKey)} format to extract the bytes used to generate
     * the fingerprint
     * @param fingerprint the formatted fingerprint
     * @return the bytes used in the generation of the fingerprint
     */
    public static byte[] parseSha256(String fingerprint) {
        try {
            String subject = fingerprint.startsWith(literals[4]) ? fingerprint.substring(7) : fingerprint;
            return Base64Format.parseData(subject);
        }
        catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    private final static String[] literals;

    static {
        String[] decoded = new String[5];
        int count = 0;
        // literals are packed as chunks, each followed by the length of the next chunk
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int offset = -1;
        int mask = 58;
        boolean lastPart = false;
        while (true) {
            offset++;
            decoded[count++] = decodeString(mask, decodeChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining literals are packed separately with their own mask
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0015';
            offset = -1;
            mask = 94;
        }
        literals = decoded;
        keyWriter = new PublicKeyCodec2(null);
    }

    private static char[] decodeChars(String encoded) {
        char[] charArray = encoded.toCharArray();

        if (charArray.length < 2) {
            charArray[0] ^= 0x69;
        }

        return charArray;
    }

    /**
     * Restores a string literal that is stored in encoded form.
     */
    private static String decodeString(int mask, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 78;
                    break;
                case 4:
                    key = 113;
                    break;
                case 5:
                    key = 40;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (mask ^ key));
        }
        return new String(chars).intern();
    }

}
