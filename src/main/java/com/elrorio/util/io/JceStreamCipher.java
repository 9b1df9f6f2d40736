/*
 * Wraps streams in javax.crypto cipher streams, using the stored algorithm name and key bytes.
 * Each of the four methods gets a new Cipher in the needed mode from createCipher, so no cipher
 * state is shared between streams. Any failure while building the cipher is rethrown as
 * WrappedIoException.
 */
package com.elrorio.util.io;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JceStreamCipher implements StreamCipher {

    public JceStreamCipher(String algorithm, byte[] key) {
        Preconditions.checkNotNull((Object) algorithm);
        this.algorithm = algorithm;
        Preconditions.checkNotNull(key);
        this.key = key;
    }

    /**
     * Reading the returned stream yields the encrypted form of the bytes read from plaintext.
     */
    public InputStream encryptInput(InputStream plaintext) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            return new CipherInputStream(plaintext, cipher);
        } catch (Exception e) {
            throw new WrappedIoException(e);
        }
    }

    public InputStream decryptInput(InputStream ciphertext) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            return new CipherInputStream(ciphertext, cipher);
        } catch (Exception e) {
            throw new WrappedIoException(e);
        }
    }

    /**
     * Bytes written to the returned stream are encrypted and passed on to ciphertext. The last
     * block is only emitted when the returned stream is closed.
     */
    public OutputStream encryptOutput(OutputStream ciphertext) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
            return new CipherOutputStream(ciphertext, cipher);
        } catch (Exception e) {
            throw new WrappedIoException(e);
        }
    }

    public OutputStream decryptOutput(OutputStream plaintext) throws IOException {
        try {
            Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
            return new CipherOutputStream(plaintext, cipher);
        } catch (Exception e) {
            throw new WrappedIoException(e);
        }
    }

    private Cipher createCipher(int opmode) throws Exception {
        // The transformation string is built by formatting transformPattern with the algorithm
        // name, and the same name labels the SecretKeySpec.
        Cipher forMode = Cipher.getInstance(String.format(transformPattern, algorithm));
        // The IV is a new block-size array built the same way on every call, so the encrypt and
        // decrypt modes get matching parameters.
        byte[] initVector = new byte[forMode.getBlockSize()];
        forMode.init(opmode, new SecretKeySpec(key, algorithm), new IvParameterSpec(initVector));
        return forMode;
    }

    private final String algorithm;
    private final byte[] key;
    private static final String transformPattern = "";

}
