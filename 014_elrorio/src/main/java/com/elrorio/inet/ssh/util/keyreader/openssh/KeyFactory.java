package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    public KeyFactory(String passphraseIn, byte[] ivIn) {
        Checks.checkNotNull(passphraseIn);
        Checks.checkNotNull(ivIn);

        try {
            passphraseBytes = passphraseIn.getBytes(charsetName);
            ivBytes = (byte[]) ivIn.clone();
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

    public String getPassphrase(){
        try {
            return new String(passphraseBytes, charsetName);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

    public byte[] getIv() {
        return (byte[]) ivBytes.clone();
    }

    public Key createKey(String algorithmIn, int keySizeIn) throws NoSuchAlgorithmException {
        Checks.checkNotEmpty(algorithmIn);
        Checks.checkLowerBound(keySizeIn, 0L, message);

        byte[] key = new byte[padToBlockSize(keySizeIn)];
        MessageDigest digester = MessageDigest.getInstance(digestAlgorithm);

        for (int i = 0; i <= key.length - blockSize; i += blockSize) {
            digester.update(passphraseBytes);
            digester.update(ivBytes);

            byte[] digest = digester.digest();

            System.arraycopy(digest, 0, key, i, digest.length);
            digester.update(digest, 0, digest.length);
        }

        return new SecretKeySpec(key, 0, keySizeIn, algorithmIn);
    }

    public byte[] createIv(int sizeIn) {
        Checks.checkLowerBound(sizeIn, 0L, message);

        byte[] ret = new byte[sizeIn];

        int length = Math.min(ret.length, ivBytes.length);

        System.arraycopy(ivBytes, 0, ret, 0, length);

        return ret;
    }

    private int padToBlockSize(final int border) {
        int ret = (border > blockSize) ? border : blockSize;

        final int incomplete = ret % blockSize;

        if (incomplete != 0) {
            ret += blockSize - incomplete;
        }

        return ret;
    }

    private final static String message;

    // decodes the size check message
    static {
        char[] temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 73: ((i % 5) == 1 ? 32: ((i % 5) == 2 ? 120: ((i % 5) == 3 ? 85: 59))));
        }

        message = (new String(temp)).intern();
    }

    private final byte[] passphraseBytes;
    private final byte[] ivBytes;

    private final static int blockSize = 16;

    private final static String charsetName;

    // decodes the charset name
    static {
        char[] temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 73: ((i % 5) == 1 ? 32: ((i % 5) == 2 ? 120: ((i % 5) == 3 ? 85: 59))));
        }

        charsetName = (new String(temp)).intern();
    }

    private final static String digestAlgorithm;

    // decodes the digest algorithm name
    static {

        char[] temp = "".toCharArray();

        for( int i = 0, len = temp.length; i < len; i++) {
            temp[i] ^= ((i % 5) == 0 ? 73: ((i % 5) == 1 ? 32: ((i % 5) == 2 ? 120: ((i % 5) == 3 ? 85: 59))));
        }

        digestAlgorithm = (new String(temp)).intern();
    }
}
