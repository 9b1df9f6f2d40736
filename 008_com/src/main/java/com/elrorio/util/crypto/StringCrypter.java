/*
 * Encrypts and decrypts strings with one pair of preconfigured JCE ciphers, exchanging ciphertext
 * as Base64 text. To encrypt, strings become bytes through CHARSET_NAME, go through the cipher
 * with doFinal, and are formatted by BINARY_FORMAT; decryption runs the same path backwards.
 * Factories either take raw key bytes or derive key and IV from a password through
 * CipherTools.password2Key. Each cipher is locked while in use, so one instance can be shared
 * across threads.
 */
package com.elrorio.util.crypto;

import com.elrorio.util.Base64Format;
import com.elrorio.util.BinaryTextCodec;

import javax.crypto.Cipher;

public class StringCrypter {

    private static final String CHARSET_NAME;
    private static final BinaryTextCodec BINARY_FORMAT;

    /**
     * Both ciphers are built once in the constructor from the same name, key and IV, and each is
     * reused for every call.
     */
    private final Cipher encipher;
    private final Cipher decipher;

    public static int sharedCounter;

    private static final String[] algorithmNames = new String[2];

    static {
        CHARSET_NAME = decodeString(decodeChars(""));
        algorithmNames[0] = decodeString(decodeChars(""));
        algorithmNames[1] = decodeString(decodeChars(""));
        BINARY_FORMAT = new Base64Format();
    }

    /**
     * Uses the raw key bytes with an 8-byte IV created here; createDESedeCrypter(byte[]) does the
     * same with algorithmNames[0].
     */
    public static StringCrypter createBlowfishCrypter(byte[] key) {
        return new StringCrypter(algorithmNames[1], key, new byte[8]);
    }

    /**
     * Shares the password derivation of createDESedeCrypter, passing algorithmNames[1] as the
     * cipher name.
     */
    public static StringCrypter createBlowfishCrypter(String password) {
        return createDESedeCrypter(algorithmNames[1], password);
    }

    public static StringCrypter createDESedeCrypter(byte[] key) {
        return new StringCrypter(algorithmNames[0], key, new byte[8]);
    }

    public static StringCrypter createDESedeCrypter(String password) {
        return createDESedeCrypter(algorithmNames[0], password);
    }

    /**
     * Derives a 16-byte key and an 8-byte IV from the same password and rethrows creation failures
     * unchecked.
     */
    public static StringCrypter createDESedeCrypter(String name, String password) {
        char[] pword = password.toCharArray();

        try {
            byte[] key = CipherTools.password2Key(pword, 16);
            byte[] iv = CipherTools.password2Key(pword, 8);
            return new StringCrypter(name, key, iv);
        } catch (CipherTools.CreationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the default provider. A CreationException surfaces as IllegalArgumentException carrying
     * only its message, not its cause.
     */
    public StringCrypter(String name, byte[] key, byte[] iv) {
        try {
            encipher = CipherTools.createEncipher(name, key, iv, null);
            decipher = CipherTools.createDecipher(name, key, iv, null);
        } catch (CipherTools.CreationException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public String encrypt(String cleartextString) {
        // Null and empty input are returned as they are, without touching the cipher.
        if (cleartextString == null) {
            return null;
        } else if (cleartextString.length() == 0) {
            return "";
        }

        byte[] cleartextBytes;
        byte[] encryptedBytes;
        String encryptedForm;

        // A Cipher holds state between calls, so concurrent doFinal calls on one instance must be
        // serialized; doFinal also resets the cipher for its next use.
        synchronized (encipher) {
            try {
                cleartextBytes = cleartextString.getBytes(CHARSET_NAME);
                encryptedBytes = encipher.doFinal(cleartextBytes);
                encryptedForm = BINARY_FORMAT.format(encryptedBytes);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return encryptedForm;
    }

    public String decrypt(String encryptedForm) {
        // Same null and empty handling as encrypt, so these values round-trip unchanged.
        if (encryptedForm == null) {
            return null;
        } else if (encryptedForm.length() == 0) {
            return "";
        }

        String cleartextForm;

        synchronized (decipher) {
            // Base64 parsing runs under the lock but outside the try, so its exceptions propagate
            // without wrapping.
            byte[] encryptedBytes = BINARY_FORMAT.parse(encryptedForm);

            try {
                byte[] cleartextBytes = decipher.doFinal(encryptedBytes);
                cleartextForm = new String(cleartextBytes, CHARSET_NAME);
            } catch (Exception e) {
                // A wrong key, corrupted text or bad padding all surface here as RuntimeException.
                throw new RuntimeException(e);
            }
        }

        return cleartextForm;
    }

    private static char[] decodeChars(String str) {
        char[] b = str.toCharArray();
        if (b.length < 2) {
            b[0] ^= 0x5a;
        }
        return b;
    }

    // XOR each char with a five-value rolling key
    private static String decodeString(char[] b) {
        for (int i = 0; i < b.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 44; break;
                case 1: key = 68; break;
                case 2: key = 91; break;
                case 3: key = 93; break;
                default: key = 90; break;
            }
            b[i] = (char) (b[i] ^ key);
        }
        return new String(b).intern();
    }
}
