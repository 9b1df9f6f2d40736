/*
 * Encrypts and decrypts text with a javax.crypto Cipher, giving Base64 text for ciphertext. Each
 * instance holds an algorithm name, key and IV. The static factories take an algorithm name from a
 * string table filled in the static initializer, and either take raw key bytes with a new
 * eight-byte IV array or derive key and IV from a hex string. encrypt and decrypt map null to null
 * and empty to empty, build a fresh Cipher per call through CipherFactory with the provider from
 * CipherProvider, and wrap any failure in CryptoException.
 */
package com.elrorio.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

public class TextCipher {

    private final String algorithm;
    private final byte[] key;
    private final byte[] iv;

    private static Preconditions[] callbacks;
    private static final String[] strings;

    public static TextCipher fromBytes(byte[] key) {
        // strings[1] supplies the algorithm name; the key array is stored by reference, so later
        // changes to it by the caller affect this cipher.
        return new TextCipher(strings[1], key, new byte[8]);
    }

    public static TextCipher fromPassword(String hexKey) {
        return fromHexKey(strings[2], hexKey);
    }

    public static TextCipher fromBytesAlt(byte[] key) {
        return new TextCipher(strings[3], key, new byte[8]);
    }

    public static TextCipher fromPasswordAlt(String hexKey) {
        return fromHexKey(strings[0], hexKey);
    }

    /**
     * Both key and IV are decoded from the same char array, with 16 and 8 passed to
     * HexCodec.decode; any decoding or construction error is rethrown unchecked as
     * RuntimeException.
     */
    public static TextCipher fromHexKey(String algorithm, String hexKey) {
        char[] chars = hexKey.toCharArray();
        try {
            byte[] key = HexCodec.decode(chars, 16);
            byte[] iv = HexCodec.decode(chars, 8);
            return new TextCipher(algorithm, key, iv);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String decryptWith(String data, String keyString) {
        return fromPassword(keyString).encrypt(data);
    }

    public static String encryptWith(String data, String keyString) {
        return fromPassword(keyString).decrypt(data);
    }

    /**
     * Every argument is checked for null, and the arrays are kept by reference, not copied.
     */
    public TextCipher(String algorithm, byte[] key, byte[] iv) {
        Preconditions.requireNonNull((Object) algorithm);
        this.algorithm = algorithm;
        Preconditions.requireNonNull(key);
        this.key = key;
        Preconditions.requireNonNull(iv);
        this.iv = iv;
    }

    public String encrypt(String data) {
        if (data == null) {
            return null;
        }
        if (data.length() == 0) {
            return "";
        }

        try {
            Cipher enc = CipherFactory.forEncrypt(algorithm, key, iv, CipherProvider.get());
            // The plaintext is encoded as UTF-8 before encryption, and decrypt reverses this with
            // UTF-8 as well, so non-ASCII text round-trips.
            byte[] crypted = enc.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64Codec2.encode(crypted, "");
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public String decrypt(String data) {
        if (data == null) {
            return null;
        }
        if (data.length() == 0) {
            return "";
        }

        try {
            Cipher dec = CipherFactory.forDecrypt(algorithm, key, iv, CipherProvider.get());
            byte[] decoded = decodeBytes(data);
            byte[] decrypted = dec.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Base64Codec2 is tried first; if it throws, the exception is discarded and
     * Base64Format.parseData gets the same input, so input the first decoder rejects can still be
     * accepted by the second.
     */
    private byte[] decodeBytes(String base64Content) {
        try {
            return Base64Codec2.decode(base64Content, "");
        } catch (Exception ignored) {
        }
        return Base64Format.parseData(base64Content);
    }

    /**
     * The field is static and unsynchronized, so one array is shared by all instances; the static
     * initializer sets it to null.
     */
    public static void setCallbacks(Preconditions[] callbacks) {
        TextCipher.callbacks = callbacks;
    }

    public static Preconditions[] getCallbacks() {
        return callbacks;
    }

    // Decodes the string table from two length-prefixed segments.
    static {
        String[] results = new String[4];
        int rgIdx = 0;
        String s = "";
        int offset = "".length();
        setCallbacks((Preconditions[]) null);
        char c = '\u0017';
        int pos = -1;
        int mix = 15;
        boolean lastPart = false;

        // Each pass takes a slice whose length is c, XORs it with mix XOR a key part chosen by i %
        // 7, and stores it in the next results slot. It then reads the next slice length from the
        // char after the slice while pos stays below offset. Once the first source is used up, it
        // switches to a second source with new length and mix values, and it stops when that one
        // is done.
        while (true) {
            pos++;
            char[] chars = s.substring(pos, pos + c).toCharArray();
            int i = 0;
            do {
                int keyPart;
                switch (i % 7) {
                    case 0:
                        keyPart = 99;
                        break;
                    case 1:
                        keyPart = 59;
                        break;
                    case 2:
                        keyPart = 43;
                        break;
                    case 3:
                        keyPart = 100;
                        break;
                    case 4:
                        keyPart = 12;
                        break;
                    case 5:
                        keyPart = 44;
                        break;
                    default:
                        keyPart = 109;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (mix ^ keyPart));
                i++;
            } while (i < chars.length);

            results[rgIdx++] = new String(chars).intern();
            pos += c;
            if (pos < offset) {
                c = s.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }

            s = "";
            offset = "".length();
            c = '\u0019';
            pos = -1;
            mix = 89;
            lastPart = true;
        }
        strings = results;
    }
}
