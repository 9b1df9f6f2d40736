/*
 * Derives symmetric cipher keys from a passphrase and supplies IVs. createKey fills a buffer,
 * rounded up to a whole number of 20-byte blocks, with one digest per block. Each digest covers
 * the writer's bytes after it writes the next Sequence value, followed by the passphrase bytes.
 * The first keyLenInBytes bytes of the buffer become the key. The passphrase is kept only as its
 * UTF-8 bytes, fixed at construction.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.Preconditions2;
import com.elrorio.util.Sequence;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private static final String digestAlgorithm;
    /**
     * Block size of the key buffer: each digest output is copied 20 bytes at a time, so the digest
     * must produce at least 20 bytes or arraycopy throws.
     */
    private static final int hashLength = 20;

    private final byte[] passphraseBytes;

    private static final String errorMessage;

    static {
        errorMessage = decode("");
        digestAlgorithm = decode("");
    }
    
    public KeyFactory(String passphrase) {
        Preconditions2.checkNotNull(passphrase);
        passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
    }

    public String getPassphrase() {
        return new String(passphraseBytes, StandardCharsets.UTF_8);
    }

    @Override
    public Key createKey(String cipherAlgorithm, int keyLenInBytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);

            byte[] paddedKey = new byte[paddedKeyLength(keyLenInBytes)];
            ByteArrayDataWriter dataWriter = new ByteArrayDataWriter();
            // A new Sequence and writer are made on every call, so no state carries over from one
            // createKey call to the next.
            Sequence rng = new Sequence(0, Integer.MAX_VALUE);

            // each block is a digest of the next sequence value and the passphrase
            for (int i = 0; i <= paddedKey.length - hashLength; i += hashLength) {
                dataWriter.writeInt((int) rng.next());
                digest.update(dataWriter.toByteArray());
                digest.update(passphraseBytes);
                System.arraycopy(digest.digest(), 0, paddedKey, i, hashLength);
            }

            // This constructor copies only the first keyLenInBytes bytes, for example 32 of the 40
            // in the buffer.
            return new SecretKeySpec(paddedKey, 0, keyLenInBytes, cipherAlgorithm);
        } catch (Exception e) {
            // Any failure, including an unavailable digest algorithm, is rethrown unchecked with
            // only its message.
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public byte[] createIv(int ivLength) {
        // A negative length is rejected. Zero gives an empty array, and any other length gives a
        // zero-filled array.
        Preconditions2.checkGreaterOrEqual(ivLength, 0, errorMessage);

        return new byte[ivLength];
    }

    /**
     * Rounds up to a multiple of hashLength, never below one block. Examples: 0 or 16 gives 20, 20
     * gives 20, 32 gives 40 (remainder 12, plus 8), and 41 gives 60.
     */
    private int paddedKeyLength(int keyLenInBytes) {
        int paddedKeyLength = keyLenInBytes;
        if (keyLenInBytes <= hashLength) {
            paddedKeyLength = hashLength;
        }

        int reminder = paddedKeyLength % hashLength;
        if (reminder != 0) {
            paddedKeyLength += hashLength - reminder;
        }

        return paddedKeyLength;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        // XORs each char with one of five keys chosen by index mod 5, so running it twice restores
        // the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
