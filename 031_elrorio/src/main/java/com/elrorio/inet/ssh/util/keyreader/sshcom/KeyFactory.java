/*
 * Turns a passphrase into a symmetric key. The passphrase is kept as UTF-8 bytes. createKey fills
 * a buffer block by block, rounded up to a multiple of 16 bytes, where each block is the digest of
 * the passphrase followed by every byte produced so far. Only the first keyLength bytes are kept.
 * SSHComFormat builds one instance per passphrase and hands it through Record.decrypt to the
 * cipher factory.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import static com.elrorio.Preconditions2.checkGreater;
import static com.elrorio.Preconditions2.checkNotNull;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

// Derives cipher keys from a passphrase by chained hashing; the IV is all zeros.
public class KeyFactory implements IKeyFactory {

    private static final String digestAlgorithm = unmask(toChars(""));

    /**
     * Each round copies 16 digest bytes, so the digest must yield at least 16 bytes or arraycopy
     * fails.
     */
    private static final int blockSize = 16;
    private final byte[] passphraseBytes;
    private static final String ivErrorMessage = unmask(toChars(""));

    public KeyFactory(String passphrase) {
        checkNotNull(passphrase);
        this.passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
    }

    public String getPassphrase() {
        return new String(passphraseBytes, StandardCharsets.UTF_8);
    }

    /**
     * Example: keyLength 24 pads to 32, so two rounds run. Bytes 0-15 are H(passphrase) and bytes
     * 16-31 are H(passphrase followed by bytes 0-15), and the first 24 bytes form the key.
     * digest() resets the MessageDigest, so each round starts fresh. Any failure, such as an
     * unknown digest name, is rethrown as RuntimeException carrying only the message.
     */
    public Key createKey(String algorithm, int keyLength) {
        int guard = SSHComFormat.flowGuard;
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] result = new byte[paddedKeyLength(keyLength)];
            // The buffer length is a multiple of 16, so this bound runs exactly one round per
            // block.
            for (int i = 0; i <= result.length - blockSize; i += blockSize) {
                digest.update(passphraseBytes);
                // Only the blocks already filled are fed in; on the first round i is 0 and nothing
                // is added.
                digest.update(result, 0, i);
                System.arraycopy(digest.digest(), 0, result, i, blockSize);
                if (guard != 0) {
                    break;
                }
            }
            return new SecretKeySpec(result, 0, keyLength, algorithm);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public byte[] createIv(int length) {
        // The length must be greater than zero; the returned array keeps Java's default of all
        // zeros.
        checkGreater(length, 0L, ivErrorMessage);
        return new byte[length];
    }

    /**
     * The parameter is a key length in bytes despite its name. It is raised to at least 16 and
     * then rounded up to a multiple of 16, so 10 gives 16, 24 gives 32, and 32 stays 32.
     */
    private int paddedKeyLength(int blockSize) {
        int cipherBlockSize = (blockSize > KeyFactory.blockSize) ? blockSize : KeyFactory.blockSize;
        int remainder = cipherBlockSize % KeyFactory.blockSize;
        if (remainder != 0) {
            cipherBlockSize += KeyFactory.blockSize - remainder;
        }
        return cipherBlockSize;
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
