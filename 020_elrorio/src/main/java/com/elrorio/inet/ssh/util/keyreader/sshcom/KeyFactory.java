/*
 * Derives symmetric keys from a passphrase and hands out zero-filled IVs. createKey sizes a buffer
 * with paddedLength to whole 16-byte blocks and fills it block by block with digests. Each digest
 * covers the passphrase followed by all key bytes made so far, and the key is the first keySize
 * bytes of the buffer. The digest name, the IV-size check message and algorithmName all come from
 * a string table built when the class loads.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Checks;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {
    private final byte[] passphrase;
    private static final int blockSize = 16;
    private static final String algorithmName;
    private static final String[] messages;

    public KeyFactory(String passphrase) {
        Checks.checkNotNull((Object) passphrase);
        // Stored as UTF-8 bytes, which the digest consumes and getPassphrase decodes back into the
        // same string.
        this.passphrase = passphrase.getBytes(StandardCharsets.UTF_8);
    }

    public String getPassphrase() {
        return new String(this.passphrase, StandardCharsets.UTF_8);
    }

    @Override
    public Key createKey(String keyType, int keySize) {
        boolean flag = SSHComFormat.getControlFlag();

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(messages[0]);
            // With keySize 24, the buffer is 32 bytes. The first block digests only the passphrase
            // (from is 0), and the second digests the passphrase plus the first block. At from 32
            // the exit test fires and the key is the first 24 bytes.
            byte[] blocks = new byte[this.paddedLength(keySize)];
            int from = 0;

            do {
                // Because the buffer length is a multiple of 16, this fires once from equals the
                // length, meaning every block is filled.
                if (from > blocks.length - 16) {
                    return new SecretKeySpec(blocks, 0, keySize, keyType);
                }

                messageDigest.update(this.passphrase);
                messageDigest.update(blocks, 0, from);
                // Only 16 digest bytes are copied per block, so a digest shorter than 16 bytes
                // makes arraycopy throw.
                System.arraycopy(messageDigest.digest(), 0, blocks, from, 16);
                from += 16;
            } while (flag);

            return new SecretKeySpec(blocks, 0, keySize, keyType);
        } catch (Exception exception) {
            // Any failure, such as an unknown digest name, becomes an unchecked exception carrying
            // only the original message, not the cause.
            throw new RuntimeException(exception.getMessage());
        }
    }

    @Override
    public byte[] createIv(int blockSize) {
        Checks.checkAtLeast(blockSize, 0L, messages[1]);
        // Each call returns a new zero-filled array of the requested length.
        return new byte[blockSize];
    }

    private int paddedLength(int length) {
        boolean flag = SSHComFormat.getBranchFlag();

        try {
            if (!flag) {
                // Short lengths are raised to 16 and then rounded up to a multiple of 16: 5 gives
                // 16, 24 gives 32, 32 stays 32, and 0 or a negative value gives 16.
                length = length > 16 ? length : 16;
            }

            int remainder = length % 16;
            if (flag) {
                return remainder;
            }

            if (remainder != 0) {
                length += 16 - remainder;
            }

            return length;
        } catch (RuntimeException exception) {
            throw exception;
        }
    }

    // Builds the table of messages used by this class.
    static {
        // Decodes three entries with the shared chunk scheme (first length 3, key 82). Entry 0 is
        // the digest name, entry 1 is the IV-size message and entry 2 becomes algorithmName.
        String[] table = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = 3;
        int index = -1;

        while (true) {
            ++index;
            String chunk = encoded.substring(index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            int key = 82;

            for (int n = 0; n < chars.length; ++n) {
                char ch = chars[n];
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 1;
                }

                chars[n] = (char) (ch ^ key ^ mask);
            }

            String decoded = (new String(chars)).intern();
            table[count++] = decoded;
            if ((index += chunkLength) >= length) {
                break;
            }

            chunkLength = encoded.charAt(index);
        }

        messages = table;
        algorithmName = messages[2];
    }
}
