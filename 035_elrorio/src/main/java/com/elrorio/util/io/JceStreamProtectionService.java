/*
 * Wraps streams in JCE cipher streams built from an algorithm name and a raw key. Each of the four
 * methods creates a new Cipher in encrypt or decrypt mode and attaches it either to the read side
 * (CipherInputStream) or to the write side (CipherOutputStream). For example, encryptOutput
 * encrypts bytes as they are written to os, and decryptInput decrypts bytes as they are read from
 * is. Any failure while building the cipher is reported as an OperationException.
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

/**
 * Offers stream encryption/decryption capabilities based on JCE {@link Cipher} implementation(s).
 */
public class JceStreamProtectionService
  implements StreamProtectionService {
    private static final String algorithmName;

    private final String algorithm;
    private final byte[] key;

    /**
     * The key array is stored as given, so later changes by the caller affect every cipher created
     * afterwards.
     */
    public JceStreamProtectionService(final String algorithm, final byte[] key) {
        Preconditions.requireNonNull((Object) algorithm);
        this.algorithm = algorithm;
        Preconditions.requireNonNull(key);
        this.key = key;
    }

    @Override
    public InputStream encryptInput(final InputStream is) throws IOException {
        try {
            Cipher encryptor = createCipher(Cipher.ENCRYPT_MODE);
            // Reading the returned stream yields bytes from is after the cipher has processed
            // them.
            return new CipherInputStream(is, encryptor);
        } catch (final Exception cause) {
            throw new StreamProtectionService.OperationException(cause);
        }
    }

    @Override
    public InputStream decryptInput(final InputStream is) throws IOException {
        try {
            Cipher encryptor = createCipher(Cipher.DECRYPT_MODE);
            return new CipherInputStream(is, encryptor);
        } catch (final Exception cause) {
            throw new StreamProtectionService.OperationException(cause);
        }
    }

    @Override
    public OutputStream encryptOutput(final OutputStream os) throws IOException {
        try {
            Cipher encryptor = createCipher(Cipher.ENCRYPT_MODE);
            // The final cipher block is written only when the returned stream is closed, so
            // callers must close it to get complete output.
            return new CipherOutputStream(os, encryptor);
        } catch (final Exception cause) {
            throw new StreamProtectionService.OperationException(cause);
        }
    }

    @Override
    public OutputStream decryptOutput(final OutputStream os) throws IOException {
        try {
            Cipher encryptor = createCipher(Cipher.DECRYPT_MODE);
            return new CipherOutputStream(os, encryptor);
        } catch (final Exception cause) {
            throw new StreamProtectionService.OperationException(cause);
        }
    }

    /**
     * The transformation name is built from strings[1] formatted with the algorithm. The IV is a
     * newly allocated array as long as the cipher's block size, so every call uses the same IV and
     * decryption matches what encryption produced with the same key.
     */
    private Cipher createCipher(final int mode) throws Exception {
        String source = String.format(strings[1], algorithm);
            Cipher cipher = Cipher.getInstance(source);
            int ivLength = cipher.getBlockSize();
            byte[] source1 = new byte[ivLength];
            IvParameterSpec iv = new IvParameterSpec(source1);
            SecretKeySpec source2 = new SecretKeySpec(key, algorithm);
            cipher.init(mode, source2, iv);
            return cipher;
    }

    private static final String[] strings = {
      algorithmName = "",
      "",
    };
}
