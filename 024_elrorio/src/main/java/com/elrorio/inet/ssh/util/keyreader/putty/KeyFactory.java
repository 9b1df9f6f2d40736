package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.AbstractEvent;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * <code>KeyFactory</code> generates a key and initialization vector based on the
 * given passphrase and algorithm.
 */
public class KeyFactory implements IKeyFactory {

    private static final String digestAlgorithm;
    private static final int digestLength = 20;
    private static final String charsetName;

    private final byte[] passphraseBytes;

    /**
     * Constructs a factory.
     * @param passphrase the passphrase for the key
     * @throws IllegalArgumentException if the passphrase is null
     */
    public KeyFactory(String passphrase) {
        Assert.notNull(passphrase);

        try {
            passphraseBytes = passphrase.getBytes(charsetName);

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

    /**
     * Returns a <code>Key</code> for the given algorithm using the specified
     * passphrase.
     *
     * @param algorithm the algorithm for the key
     * @param keyLength the length of the key
     * @return a <code>Key</code>
     */
    public Key createKey(String algorithm, int keyLength) {
        boolean b = PuttyFormat.flag;
        SecretKeySpec keySpec;
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] keyBytes = new byte[alignToDigestLength(keyLength)];

            ByteArrayDataWriter writer = new ByteArrayDataWriter();
            Sequence sequence = new Sequence(0L, Integer.MAX_VALUE);
            int iterationCount = 0;

            while (iterationCount <= (keyBytes.length - digestLength)) {
                writer.writeInt((int) sequence.nextValue());
                digest.update(writer.toByteArray());
                digest.update(passphraseBytes);
                System.arraycopy(digest.digest(), 0, keyBytes, iterationCount, digestLength);
                iterationCount += digestLength;
                if (b) {
                    break;
                }
            }

            keySpec = new SecretKeySpec(keyBytes, 0, keyLength, algorithm);

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
        if (AbstractEvent.flag) {
            PuttyFormat.flag = !b;
        }
        return keySpec;
    }

    /**
     * Creates an initialization vector of the given length.
     *
     * @param ivLength the length of the initialization vector
     * @return an initialization vector
     */
    public byte[] createIv(int ivLength) {
        Assert.greater(ivLength, 0L, strings);
        return new byte[ivLength];
    }

    private int alignToDigestLength(int length) {
        int size = length > digestLength ? length : digestLength;
        int remainder = size % digestLength;
        if (remainder != 0) {
            size += (digestLength - remainder);
        }
        return size;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 106);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 105);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 17);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 34);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 110);
            }
        } return new String(chars).intern();
    } private static char[] prepareChars(String to_prepare) { char[] chars = to_prepare.toCharArray(); if (chars.length < 2) chars[0] = (char) (chars[0] ^ 110); return chars; } private static final String strings = decodeString(prepareChars(""));

    static {
        digestAlgorithm = decodeString(prepareChars(""));
        charsetName = decodeString(prepareChars(""));
    }
}
