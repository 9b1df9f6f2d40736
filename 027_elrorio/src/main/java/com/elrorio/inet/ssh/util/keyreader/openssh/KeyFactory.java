package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private final byte[] passphraseBytes;
    private final byte[] iv;

    private static final String digestAlgorithm;

    private static final int blockSize = 16;

    private static final String charsetName;
    private static final String keySizeMessage = decodeString(prepareChars(""));
    
    static {
        charsetName = decodeString(prepareChars(""));
        digestAlgorithm = decodeString(prepareChars(""));
    }

    public KeyFactory(String passphrase, byte[] iv) {

        Assert.notNull(passphrase);
        Assert.notNull(iv);

        try {
            this.passphraseBytes = passphrase.getBytes(charsetName);
            this.iv = (byte[])iv.clone();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }

    }

    public String getPassphrase() {

        try {
            return new String(passphraseBytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public byte[] getIv() {
        return (byte[])iv.clone();
    }

    public Key createKey(String algorithm, int size) throws NoSuchAlgorithmException {

        Assert.isValidString(algorithm);
        Assert.greater(size, 0L, keySizeMessage);

        // note: digest algorithm is predetermined;

        int paddedSize = paddedKeyLength(size);
        MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
        byte[] data, keyBytes = new byte[paddedSize];
        for(int i = 0; i<=keyBytes.length-blockSize; i+=blockSize) {
            digest.update(passphraseBytes);
            digest.update(iv);
            data = digest.digest();
            System.arraycopy(data, 0, keyBytes, i, data.length);
            digest.update(data, 0, data.length);
            if (OpenSSHFormat.pendingReset) {
                break;
            }
        }
        return new SecretKeySpec(keyBytes, 0, size, algorithm);

    }

    public byte[] createIv(int size) {

        Assert.greater(size, 0L, keySizeMessage);
        byte[] data = new byte[size];
        int length = Math.min(data.length, iv.length);
        System.arraycopy(iv, 0, data, 0, length);
        return data;

    }

    private int paddedKeyLength(int size) {
        int blocks = size>blockSize? size: blockSize;
        int remainder = blocks%blockSize;
        if (remainder!=0) {
            blocks+=blockSize-remainder;
        }
        return blocks;
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length<2) {
            chars[0] = (char)(chars[0]^11);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0, j = (chars = chars).length; i<j; i++) {
            chars[i] = (char)(chars[i]^("]W>\u0006\013".charAt(i%5)));
        }
        return new String(chars).intern();
    }

}   // end KeyFactory
