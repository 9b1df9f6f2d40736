/*
 * Encrypts text to a hex string and decrypts hex or Base64 text back, using an algorithm name, key
 * and IV fixed at construction. The factories choose one of two algorithm names held in strings.
 * They either take raw key bytes with a new 8-byte IV array, or derive both key and IV from a
 * passphrase through Digests.deriveKey. Every encrypt and decrypt call builds a fresh Cipher
 * through CipherFactory, so an instance keeps no cipher state between calls.
 */
package com.elrorio;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

public class StringCipher {

    private final String algorithm;
    private final byte[] key;
    private final byte[] iv;

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public static StringCipher fromKeyBytes(byte[] keyBytes) {
        return new StringCipher(strings[0], keyBytes, new byte[8]);
    }

    public static StringCipher fromPassphrase(String passphrase) {
        return deriveCipher(strings[0], passphrase);
    }

    public static StringCipher fromKeyBytesAlt(byte[] keyBytes) {
        return new StringCipher(strings[1], keyBytes, new byte[8]);
    }

    public static StringCipher fromPassphraseAlt(String passphrase) {
        return deriveCipher(strings[1], passphrase);
    }

    public static StringCipher deriveCipher(String algorithm, String passphrase) {
        // Key and IV both come from the same passphrase characters, 16 and 8 bytes long. Any
        // failure is rethrown as RuntimeException, so callers need no throws clause.
        char[] pass = passphrase.toCharArray();
        try {
            byte[] keyBytes = Digests.deriveKey(pass, 16);
            byte[] ivBytes = Digests.deriveKey(pass, 8);
            return new StringCipher(algorithm, keyBytes, ivBytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String encryptWith(String text, String passphrase) {
        // Derives a new cipher with the first algorithm on every call. decryptWith does the same,
        // which lets it reverse this method for the same passphrase.
        return fromPassphrase(passphrase).encrypt(text);
    }

    public static String decryptWith(String text, String passphrase) {
        return fromPassphrase(passphrase).decrypt(text);
    }

    public StringCipher(String algorithm, byte[] key, byte[] iv) {
        Preconditions.checkNotNull((Object) algorithm);
        this.algorithm = algorithm;

        Preconditions.checkNotNull(key);
        this.key = key;

        Preconditions.checkNotNull(iv);
        this.iv = iv;
    }

    public String encrypt(String text) {
        // null stays null and empty stays empty without touching the cipher, and decrypt maps
        // these two cases the same way.
        if (text == null) return null;
        if (text.length() == 0) return "";
        try {
            Cipher eCipher = CipherFactory.createEncryptCipher(algorithm, key, iv, CryptoProviders.getPreferredProvider());
            // Text is encoded as UTF-8 before encryption, and the ciphertext is hex-encoded, the
            // format decodeCipherText tries first.
            byte[] cipherText = eCipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return HexCodec.encode(cipherText, "");
        } catch (Exception e) {
            throw new UncheckedException(e);
        }
    }

    public String decrypt(String text) {
        if (text == null) return null;
        if (text.length() == 0) return "";

        try {
            Cipher dCipher = CipherFactory.createDecryptCipher(algorithm, key, iv, CryptoProviders.getPreferredProvider());
            byte[] clearText = dCipher.doFinal(decodeCipherText(text));
            // Plaintext bytes are read back as UTF-8, the charset that encrypt used.
            return new String(clearText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new UncheckedException(e);
        }
    }

    private byte[] decodeCipherText(String cipherText) {
        try {
            // Hex is tried first. If hex decoding throws, the exception is dropped and the same
            // text is parsed as Base64 instead.
            return HexCodec.decode(cipherText, "");
        } catch (Exception e) {
            return Base64Format.parseData(cipherText);
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char)(chars[0] ^ 93);
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int j = 0, len = chars.length; j < len; j++) {
            chars[j] = (char)(chars[j] ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 101 : j % 5 == 2 ? 66
                    : j % 5 == 3 ? 100 : 93));
        }
        return new String(chars).intern();
    }
}
