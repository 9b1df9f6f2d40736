/*
 * Turns a passphrase into cipher key bytes by chained MD5 hashing and supplies a zero-filled
 * initialization vector. The passphrase is held as US-ASCII bytes for the life of the instance.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {
    private static final String DIGEST_NAME = "MD5";
    private static final int DIGEST_SIZE = 16;
    private static final String CHARSET = "US-ASCII";

    private final byte[] passphrase;

    public KeyFactory(String passphrase) {
        Assert.notNull(passphrase);

        try {
            this.passphrase = passphrase.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String getPassphrase() {
        try {
            return new String(passphrase, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Each 16-byte block is the MD5 of the passphrase followed by all blocks made so far. For
     * keySize 24 the mask is 32 bytes: block one is MD5(passphrase), block two is MD5(passphrase
     * plus block one), and the key takes the first 24 bytes. Any failure becomes a
     * RuntimeException carrying only the message.
     */
    public Key createKey(String algorithm, int keySize) {
        try {
            final MessageDigest hash = MessageDigest.getInstance(DIGEST_NAME);
            final byte[] mask = new byte[computeHashSize(keySize)];

            for (int i = 0; i <= mask.length - DIGEST_SIZE; i += DIGEST_SIZE) {
                hash.update(passphrase);
                hash.update(mask, 0, i);

                // digest() also resets the hash, so each round starts from an empty state.
                System.arraycopy(hash.digest(), 0, mask, i, DIGEST_SIZE);
            }

            return new SecretKeySpec(mask, 0, keySize, algorithm);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Returns keySize zero bytes; a size of zero or less fails the assertion.
     */
    public byte[] createIv(int keySize) {
        Assert.greater(keySize, 0L, "bad key size.");
        return new byte[keySize];
    }

    /**
     * Rounds keySize up to a multiple of 16, with 16 as the floor: 10 gives 16, 24 gives 32, and
     * 32 stays 32.
     */
    private int computeHashSize(int keySize) {
        int hashSize = keySize > DIGEST_SIZE ? keySize : DIGEST_SIZE;

        int delta = hashSize % DIGEST_SIZE;
        if (delta != 0) {
            hashSize += DIGEST_SIZE - delta;
        }

        return hashSize;
    }

}
