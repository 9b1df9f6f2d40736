package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * This class provides implementation of the {@link KeyProvider} interface
 * that derive a key from shared secret.
 */
public class KeyDerivation implements KeyProvider {

    private static final String digestAlgorithm;
    private static final int DIGEST_LENGTH = 20;
    private static final String charsetName;

    private final byte[] secretBytes;


    /**
     * Create a new key provider from a secret.
     *
     * @param secret the secret to generate key from.
     */
    public KeyDerivation(final String secret) {

        Assert.notNull(secret);
        try {
            this.secretBytes = secret.getBytes(charsetName);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Get the secret used to generate keys.
     *
     * @return the secret used to generate keys.
     */
    public String getSecret() {

        try {
            return new String(secretBytes, charsetName);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }


    /**
     * Create and return a key for the specified algorithm.
     *
     * @param algorithm provides the algorithm of the key.
     * @param length    provides the required length of the key in bytes.
     * @return a key for the specified algorithm.
     */
    public Key createKey(final String algorithm, final int length) {

        try {
            final MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
            final byte[] keyBytes = new byte[roundToBlockSize(length)];

            final ByteWriter b = new ByteWriter();
            final Sequence s = new Sequence(0L, 2147483647L);

            // each block is the digest of a running counter followed by the secret
            for (int offset = 0; offset <= keyBytes.length - DIGEST_LENGTH; offset += DIGEST_LENGTH) {
                b.writeInt((int) s.nextValue());

                md.update(b.takeBytes());
                md.update(secretBytes);

                System.arraycopy(md.digest(), 0, keyBytes, offset, DIGEST_LENGTH);
            }

            return new SecretKeySpec(keyBytes, 0, length, algorithm);

        } catch (final Exception e) {

            throw new RuntimeException(e.getMessage());
        }
    }


    /**
     * Returns a new zero-filled byte array of the specified size.
     *
     * @param size provides the required number of bytes.
     * @return a byte array for the specified number of bytes.
     */
    public byte[] generateBytes(final int size) {

        Assert.greater(size, 0L, encodedString);
        return new byte[size];
    }


    private int roundToBlockSize(final int length) {

        int keySize = (length > DIGEST_LENGTH) ? length : DIGEST_LENGTH;

        final int toRound = keySize % DIGEST_LENGTH;
        if (toRound != 0) {
            keySize += DIGEST_LENGTH - toRound;
        }

        return keySize;
    }

    private static final String encodedString = decodeXorChars(toXorChars(""));

    static {
        digestAlgorithm = decodeXorChars(toXorChars(""));
        charsetName = decodeXorChars(toXorChars(""));
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ 0x68);
        }
        return cs;
    }

    private static String decodeXorChars(char[] cs) {
        for (int i = 0, length = cs.length; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x14;
                    break;
                case 1:
                    mask = 0x55;
                    break;
                case 2:
                    mask = 0x1f;
                    break;
                case 3:
                    mask = 0x01;
                    break;
                default:
                    mask = 0x68;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

}
