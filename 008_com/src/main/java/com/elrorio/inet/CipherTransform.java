/*
 * Wraps input and output streams so the bytes passing through them are encrypted or decrypted with
 * a javax.crypto Cipher. Each of the four wrapping methods builds its own Cipher through
 * createCipher, set up for its direction with the stored algorithm and key. It hands that Cipher
 * to a CipherInputStream or CipherOutputStream, so the work happens as bytes are read or written.
 * Any failure while setting up the cipher is rethrown as EncryptionException.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherTransform implements DataProtection {

    private final String algorithm;
    private final byte[] key;

    /**
     * Both arguments must be non-null; the one algorithm name is used both in the transformation
     * and as the SecretKeySpec algorithm.
     */
    public CipherTransform(String algorithm, byte[] key) {
        Assert.notNull(algorithm);
        this.algorithm = algorithm;
        Assert.notNull(key);
        this.key = key;
    }

    /**
     * Reading the returned stream yields the ciphertext of what is read from input; the Output
     * variants instead transform bytes before passing them on to output.
     */
    public InputStream encryptInput(InputStream input) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            return new CipherInputStream(input, cipher);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }

    }

    public InputStream decryptInput(InputStream input) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            return new CipherInputStream(input, cipher);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }

    }

    public OutputStream encryptOutput(OutputStream output) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            return new CipherOutputStream(output, cipher);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }

    }

    public OutputStream decryptOutput(OutputStream output) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            return new CipherOutputStream(output, cipher);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }

    }

    /**
     * The IV is a freshly allocated array as long as the cipher's block size, so every cipher
     * built here, in either mode, gets the same IV. Data encrypted by one instance therefore
     * decrypts with another that holds the same algorithm and key.
     */
    private Cipher createCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(String.format(transformation, algorithm));
        byte[] iv = new byte[cipher.getBlockSize()];
        cipher.init(mode, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Restored once during class initialization, before any cipher can be created, and used as a
     * String.format pattern with the algorithm name as its argument.
     */
    private final static String transformation = decrypt(decode(""));

    // Strings are stored encoded; these two helpers restore them.
    private static char[] decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    /**
     * Restores the string in place by XOR-ing each char with one of five keys, picked by the
     * char's index modulo 5, then interns the result.
     */
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
