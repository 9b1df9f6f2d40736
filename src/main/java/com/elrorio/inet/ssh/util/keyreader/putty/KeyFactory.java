/*
 * Derives a cipher key from a passphrase by hashing. Each 20-byte SHA-1 block is the digest of a
 * 4-byte counter followed by the passphrase's UTF-8 bytes. The blocks are joined and then cut to
 * the requested key length. The IV it supplies is a fresh array of the block size.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private static final String DIGEST_NAME = "SHA1";
    private static final int DIGEST_SIZE = 20;
    private static final String CHARSET = "UTF-8";

    /**
     * Kept as UTF-8 bytes, so hashing and getPassphrase use the same encoding.
     */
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

    public Key createKey(String ciphername, int keysize) {
        try {
            MessageDigest hash = MessageDigest.getInstance(DIGEST_NAME);
            byte[] hashRes = new byte[computeHashSize(keysize)];
            ByteArrayDataWriter out = new ByteArrayDataWriter();
            Sequence i = new Sequence(0L, (long) Integer.MAX_VALUE);

            // This runs hashRes.length / 20 times. For keysize 32 the buffer is 40 bytes, so two
            // digests fill offsets 0 and 20.
            for (int off = 0; off <= hashRes.length - DIGEST_SIZE; off += DIGEST_SIZE) {
                out.writeInt((int) i.nextValue());
                // toByteArray clears the writer, so only this round's 4 counter bytes are hashed.
                // digest() below also resets the hash for the next round.
                hash.update(out.toByteArray());
                hash.update(passphrase);
                System.arraycopy(hash.digest(), 0, hashRes, off, DIGEST_SIZE);
            }

            // Only the first keysize bytes form the key, e.g. 32 of 40. Any failure, including an
            // unknown digest, is rethrown as a RuntimeException carrying only the message.
            return new SecretKeySpec(hashRes, 0, keysize, ciphername);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public byte[] createIv(int blocksize) {
        Assert.greater(blocksize, 0L, "bad key size.");
        return new byte[blocksize];
    }

    private int computeHashSize(int keysize) {
        // Rounds up to a multiple of 20 with a floor of 20: 32 gives 40, 20 stays 20, and 0 gives
        // 20.
        int size = (keysize > DIGEST_SIZE) ? keysize : DIGEST_SIZE;
        int rem = size % DIGEST_SIZE;
        if (rem != 0) size += DIGEST_SIZE - rem;
        return size;
    }

}
