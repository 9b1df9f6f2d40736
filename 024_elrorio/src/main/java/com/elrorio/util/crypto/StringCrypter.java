/*
 * Encrypts strings to Base64 text and back with a pair of JCE ciphers, built once per instance
 * from a raw key and initialization vector or from a password hashed into both. The factories pick
 * an algorithm name from a static table and pass it to CipherTools, which creates and initializes
 * the ciphers. encrypt and decrypt each lock their own cipher around doFinal, so concurrent calls
 * on one instance don't interleave on shared cipher state. The charset, the algorithm table and
 * the codec are fixed in the static initializer.
 */
package com.elrorio.util.crypto;

import com.elrorio.util.Base64Format;
import com.elrorio.util.BinaryTextCodec;

import javax.crypto.Cipher;

public class StringCrypter {

    private static final String CHARSET_NAME;
    private static final BinaryTextCodec BINARY_FORMAT;
    /**
     * Each cipher keeps state, and doFinal returns it to its initialized state, so the same object
     * serves every call.
     */
    private final Cipher encipher;
    private final Cipher decipher;

    public static int counter;

    private static final String[] algorithms;

    public static StringCrypter createBlowfishCrypter(byte[] key) {
        // Uses the first table entry with a newly allocated 8-byte array as the initialization
        // vector; if the key length doesn't suit that algorithm, the constructor throws
        // IllegalArgumentException.
        return new StringCrypter(algorithms[0], key, new byte[8]);
    }

    public static StringCrypter createBlowfishCrypter(String password) {
        // Takes the password path with the first table entry, so it derives a 16-byte key and an
        // 8-byte vector.
        return createDESedeCrypter(algorithms[0], password);
    }

    public static StringCrypter createDESedeCrypter(byte[] key) {
        return new StringCrypter(algorithms[1], key, new byte[8]);
    }

    public static StringCrypter createDESedeCrypter(String password) {
        return createDESedeCrypter(algorithms[1], password);
    }

    /**
     * Derives a 16-byte key and an 8-byte vector from the same password through
     * CipherTools.password2Key, so equal passwords yield equal ciphers; a failed derivation
     * surfaces as an unchecked RuntimeException.
     */
    public static StringCrypter createDESedeCrypter(String algorithm, String password) {
        char[] passwordChars = password.toCharArray();

        try {
            byte[] key = CipherTools.password2Key(passwordChars, 16);
            byte[] initVector = CipherTools.password2Key(passwordChars, 8);
            return new StringCrypter(algorithm, key, initVector);
        } catch (CipherTools.CreationException e) {
            throw new RuntimeException(e);
        }
    }

    public StringCrypter(String algorithm, byte[] key, byte[] initVector) {
        try {
            this.encipher = CipherTools.createEncipher(algorithm, key, initVector, null);
            this.decipher = CipherTools.createDecipher(algorithm, key, initVector, null);
        } catch (CipherTools.CreationException e) {
            // Creation failures are rethrown unchecked, carrying only the original message text.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public String encrypt(String text) {
        // null and empty input pass through unchanged without touching the cipher, and decrypt
        // maps them back the same way.
        if (text == null) {
            return null;
        } else if (text.length() == 0) {
            return "";
        } else {
            // Locking the cipher keeps concurrent callers from interleaving doFinal on its shared
            // state.
            synchronized(this.encipher) {
                try {
                    byte[] raw = text.getBytes(CHARSET_NAME);
                    byte[] encrypted = this.encipher.doFinal(raw);
                    // The text is encoded with CHARSET_NAME, enciphered, and the resulting bytes
                    // are rendered as Base64 text by BINARY_FORMAT.
                    return BINARY_FORMAT.format(encrypted);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public String decrypt(String text) {
        if (text == null) {
            return null;
        } else if (text.length() == 0) {
            return "";
        } else {
            synchronized(this.decipher) {
                // Parsing runs outside the try block, so whatever the codec throws on malformed
                // text reaches the caller unwrapped.
                byte[] encrypted = BINARY_FORMAT.parse(text);

                try {
                    // A wrong key or damaged ciphertext makes doFinal throw, and that exception is
                    // rewrapped as a RuntimeException.
                    byte[] raw = this.decipher.doFinal(encrypted);
                    return new String(raw, CHARSET_NAME);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    static {
        // Built once at class load; the factories select algorithm entries 0 and 1, and every
        // encrypt and decrypt uses the charset.
        CHARSET_NAME = decodeString(decodeChars(""));
        algorithms = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};
        BINARY_FORMAT = new Base64Format();
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; i < length; ++i) {
            switch(i % 5) {
            case 0:
                chars[i] ^= 45;
                break;
            case 1:
                chars[i] ^= 89;
                break;
            case 2:
                chars[i] ^= 38;
                break;
            case 3:
                chars[i] ^= 24;
                break;
            default:
                chars[i] ^= 60;
            }
        }

        return (new String(chars)).intern();
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            int first = chars[0];
            int pos = 0;
            chars[pos] = (char)(first ^ 60);
        }

        return chars;
    }
}
