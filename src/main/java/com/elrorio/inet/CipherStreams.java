/*
 * Wraps input and output streams in javax.crypto cipher streams. Each wrapped stream gets a new
 * Cipher built from a transformation string formatted with the algorithm name, a SecretKeySpec
 * made from the stored bytes, and an IV as long as the cipher's block size. The wrap methods
 * encrypt and the unwrap methods decrypt, on both the read and the write side, and each turns any
 * failure while building the cipher into a WrappedIOException.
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

public class CipherStreams implements StreamFilter {
    /**
     * Format string that createCipher fills in with the algorithm name through String.format.
     */
    private static final String transformationFormat = decodeString(decodeChars(""));

    private final String algorithm;
    private final byte[] keyBytes;

    public CipherStreams(String algorithm, byte[] keyBytes) {
        Assert.notNull(algorithm);
        this.algorithm = algorithm;
        Assert.notNull(keyBytes);
        this.keyBytes = keyBytes;
    }

    /**
     * Reading from the returned stream gives the decrypted form of the bytes read from is.
     */
    public InputStream unwrapInput(InputStream is) throws IOException {
        try {
            return new CipherInputStream(is, createCipher(Cipher.DECRYPT_MODE));
        } catch (Exception ex) {
            throw new WrappedIOException(ex);
        }
    }

    /**
     * Encrypts on the read side, so reading from the returned stream gives the ciphertext of what
     * is provides.
     */
    public InputStream wrapInput(InputStream is) throws IOException {
        try {
            return new CipherInputStream(is, createCipher(Cipher.ENCRYPT_MODE));
        } catch (Exception ex) {
            throw new WrappedIOException(ex);
        }
    }

    /**
     * Decrypts on the write side, so ciphertext written to the returned stream reaches os as
     * plaintext.
     */
    public OutputStream unwrapOutput(OutputStream os) throws IOException {
        try {
            return new CipherOutputStream(os, createCipher(Cipher.DECRYPT_MODE));
        } catch (Exception ex) {
            throw new WrappedIOException(ex);
        }
    }

    /**
     * Bytes written to the returned stream reach os encrypted, so unwrapInput on the reading end
     * with the same algorithm and key restores them.
     */
    public OutputStream wrapOutput(OutputStream os) throws IOException {
        try {
            return new CipherOutputStream(os, createCipher(Cipher.ENCRYPT_MODE));
        } catch (Exception ex) {
            throw new WrappedIOException(ex);
        }
    }

    /**
     * The key bytes and the algorithm name must suit each other, or init throws, and that failure
     * reaches the caller as a WrappedIOException. The IV is a new byte array left at Java's
     * default of zeros, so a 16-byte block gives a 16-byte zero IV, and the reading peer must use
     * that same IV.
     */
    private Cipher createCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(String.format(transformationFormat, algorithm));
        byte[] iv = new byte[cipher.getBlockSize()];
        cipher.init(mode, new SecretKeySpec(keyBytes, algorithm), new IvParameterSpec(iv));
        return cipher;
    }

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x16;
        }
        return cs;
    }

    /**
     * Each character is XORed with a key picked by index modulo 5, and the string is interned.
     */
    private static String decodeString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (char) (
                    (i % 5 == 0) ? 0x0c :
                    (i % 5 == 1) ? 0x7b :
                    (i % 5 == 2) ? 0x26 :
                    (i % 5 == 3) ? 0x11 :
                    0x16);
        }
        return new String(cs).intern();
    }
}
