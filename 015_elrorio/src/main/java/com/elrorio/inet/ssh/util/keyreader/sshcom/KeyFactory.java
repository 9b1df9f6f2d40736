/*
 * Derives a symmetric key from a passphrase by chaining digests, and hands out all-zero IVs.
 * createKey fills a buffer a block at a time and returns only its first keyLength bytes as the
 * key.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.Preconditions2;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {
    private static final String digestAlgorithm = "".intern();
    private static final int blockSize = 16;
    private final byte[] passphraseBytes;
    private static final String lengthErrorMessage = "".intern();

    public KeyFactory(String passphrase) {
        Preconditions2.checkNotNull(passphrase);
        passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
    }

    public String getPassphrase() {
        return new String(passphraseBytes, StandardCharsets.UTF_8);
    }

    @Override
    public Key createKey(String algorithm, int keyLength) {
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] material = new byte[roundUpToBlock(keyLength)];
            // each block is the digest of the passphrase followed by all previously derived material
            for (int pos = 0; pos <= material.length - blockSize; pos += blockSize) {
                digest.update(passphraseBytes);
                // digest() in the previous pass reset the digest, so each block hashes only the
                // passphrase and the material before pos.
                digest.update(material, 0, pos);
                // Copying blockSize bytes needs a digest output of at least 16 bytes; any
                // shortfall or other error becomes a RuntimeException that keeps only the message.
                System.arraycopy(digest.digest(), 0, material, pos, blockSize);
            }
            return new SecretKeySpec(material, 0, keyLength, algorithm);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public byte[] createIv(int length) {
        Preconditions2.checkGreaterOrEqual(length, 0L, lengthErrorMessage);
        // Java zero-fills new arrays, so the IV is all zeros.
        return new byte[length];
    }

    private int roundUpToBlock(int value) {
        // Lengths below 16 become 16 and others round up to a multiple of 16, e.g. 24 gives 32, so
        // two blocks are derived.
        value = value >= blockSize ? value : blockSize;
        int remainder = value % blockSize;
        if (remainder != 0) {
            value += blockSize - remainder;
        }
        return value;
    }
}
