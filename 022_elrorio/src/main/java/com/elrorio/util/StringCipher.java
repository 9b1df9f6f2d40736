package com.elrorio.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Cipher implementation available to performing
 * string based encryption and decryption directly
 * using a encoded byte based key.
 *
 */
public class StringCipher {

    private final String algorithm;
    private final byte[] key;
    private final byte[] iv;

    /**
     * Create string cipher instance using key
     * specified in byte array format.
     *
     * @param b encoded key, represented
     *          in byte array format
     * @return string cipher instance
     */
    public static StringCipher fromKeyBytes(byte[] b) {
        return new StringCipher(STRINGS[1], b, new byte[8]);
    }

    /**
     * Create string cipher instance using key
     * specified in hex format.
     *
     * @param s encoded key, represented
     *          in hex format
     * @return string cipher instance
     */
    public static StringCipher fromHexKey(String s) {
        return create(STRINGS[3], s);
    }

    /**
     * Create string cipher instance using key
     * specified in byte array format.
     *
     * @param b encoded key, represented
     *          in byte array format
     * @return string cipher instance
     */
    public static StringCipher fromRawBytes(byte[] b) {
        return new StringCipher(STRINGS[0], b, new byte[8]);
    }

    /**
     * Create string cipher instance using key
     * specified in hex format.
     *
     * @param s encoded key, represented
     *          in hex format
     * @return string cipher instance
     */
    public static StringCipher fromHexKeyAlt(String s) {
        return create(STRINGS[2], s);
    }

    public static StringCipher create(String algorithm, String key) {
        final char[] chars = key.toCharArray();
        try {
            final byte[] _key = HexCodec.toBytes(chars, 16);
            final byte[] iv = HexCodec.toBytes(chars, 8);
            return new StringCipher(algorithm, _key, iv);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Encrypt data using a hex encoded key.
     *
     * @param data plain data to encrypt
     * @param hexKey hex encoded key
     * @return encrypted data
     */
    public static String encryptWithKey(String data, String hexKey) {
        return fromHexKey(hexKey).encrypt(data);
    }

    /**
     * Decrypt data using a hex encoded key
     *
     * @param data data to decrypt
     * @param hexKey hex encoded key
     * @return decrypted data
     */
    public static String decryptWithKey(String data, String hexKey) {
        return fromHexKey(hexKey).decrypt(data);
    }

    public StringCipher(String algorithm, byte[] key, byte[] iv) {
        Parameters.assertNotNull(algorithm);
        this.algorithm = algorithm;

        Parameters.assertNotNull(key);
        this.key = key;

        Parameters.assertNotNull(iv);
        this.iv = iv;
    }

    /**
     * Encrypt plain string.
     *
     * @param data plain string to encrypt.
     * @return encrypted string
     */
    public String encrypt(String data) {
        if (data == null) {
            return null;
        }
        if (data.length() == 0) {
            return ZERO_SIZED_STRING;
        }

        try {
            Cipher c = CipherFactory2.createEncryptCipher(algorithm, key, iv, SecurityProviders.current());
            byte[] result = c.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return HexFormatter.toHex(result, ZERO_SIZED_STRING);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Decrypt string. Hex and Base64 encoded data
     * is supported.
     *
     * @param data data to decrypt
     * @return decrypted string
     */
    public String decrypt(String data) {
        if (data == null) {
            return null;
        }
        if (data.length() == 0) {
            return ZERO_SIZED_STRING;
        }

        try {
            final Cipher cipher = CipherFactory2.createDecryptCipher(algorithm, key, iv, SecurityProviders.current());
            final byte[] decoded = decodeInput(data);
            final byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    private byte[] decodeInput(String data) {
        try {
            return HexFormatter.fromHex(data, ZERO_SIZED_STRING);
        } catch (Exception e) {
            return Base64Format.parseData(data);
        }
    }

    // Reverses the XOR masking applied to a stored string constant.
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static final String ZERO_SIZED_STRING = "";

    private static final String[] STRINGS;

    // Unpacks the length-prefixed string table.
    static {
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0017';
        int position = -1;
        int key = 109;
        boolean lastPart = false;
        while (true) {
            position++;
            strings[count++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0017';
            position = -1;
            key = 103;
        }
        STRINGS = strings;
    }
}
