/*
 * Derives the symmetric key and IV for a PEM-encrypted private key from a passphrase and the IV
 * found in the DEK-Info header. createKey chains MD5 digests until enough bytes exist, and
 * createIv fits the stored IV to the cipher's block size. CipherFactory.Entry calls both while it
 * initialises a cipher.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private final static String DIGEST_NAME = "MD5";
    private final static int DIGEST_SIZE = 16;
    private final static String CHARSET = "UTF-8";

    private final byte[] passphrase;
    private final byte[] iv;

    public KeyFactory(String passphrase, byte[] iv) {
        Assert.notNull(passphrase);
        Assert.notNull(iv);
        try {
            this.passphrase = passphrase.getBytes(CHARSET);
            this.iv = iv.clone();
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String getPassphrase() {
        try {
            return new String(passphrase, CHARSET);
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public byte[] getIv() {
        return iv.clone();
    }

    /**
     * For keySize 24 the buffer is 32 bytes and the loop runs at i = 0 and 16, giving D1 =
     * MD5(passphrase, iv) and D2 = MD5(D1, passphrase, iv). The key keeps the first 24 bytes.
     */
    public Key createKey(String algorithm, int keySize) throws NoSuchAlgorithmException {
        Assert.isValidString(algorithm);
        Assert.greater(keySize, 0L, "bad key size.");

        byte[] computedHashSegment = new byte[computeHashSize(keySize)];
        MessageDigest md5 = MessageDigest.getInstance(DIGEST_NAME);

        for (int i = 0; i <= computedHashSegment.length - DIGEST_SIZE; i += DIGEST_SIZE) {
            md5.update(passphrase);
            md5.update(iv);

            byte[] tempDigest = md5.digest();
            System.arraycopy(tempDigest, 0, computedHashSegment, i, tempDigest.length);
            // digest() resets the MD5 state, so feeding the result back here makes it the prefix
            // of the next round's input.
            md5.update(tempDigest, 0, tempDigest.length);
        }

        return (new SecretKeySpec(computedHashSegment, 0, keySize, algorithm));
    }

    /**
     * Copies the leading IV bytes; a shorter stored IV is zero-padded and a longer one is cut to
     * length.
     */
    public byte[] createIv(int length) {
        Assert.greater(length, 0L, "bad key size.");
        byte[] result = new byte[length];
        System.arraycopy(iv, 0, result, 0, Math.min(result.length, iv.length));
        return result;
    }

    /**
     * Rounds up to a multiple of 16 with a minimum of 16: 5 gives 16, 16 gives 16, and 24 gives
     * 32.
     */
    private int computeHashSize(int keySize) {
        int bestSize = (keySize > DIGEST_SIZE ? keySize : DIGEST_SIZE);
        int remainder = bestSize % DIGEST_SIZE;
        if (remainder != 0) {
            bestSize += (DIGEST_SIZE - remainder);
        }
        return bestSize;
    }
}
