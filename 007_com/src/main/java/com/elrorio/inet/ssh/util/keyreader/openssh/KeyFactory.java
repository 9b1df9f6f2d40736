/*
 * Derives the symmetric key and IV for decrypting a passphrase-protected key file from the
 * passphrase and a stored IV. The constructor keeps the passphrase as UTF-8 bytes and a private
 * copy of the IV. createKey hashes these into key material and takes one of two derivation paths
 * depending on the requested algorithm name. createIv returns the stored IV cut or padded to the
 * requested length. A static block fills the string table that both methods read, and the language
 * runs it before any instance exists.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.Digest;
import com.elrorio.DigestFactory;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.HexUtil;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    /**
     * Kept as bytes so every digest pass hashes the same UTF-8 encoding of the passphrase.
     */
    private final byte[] passphraseBytes;
    private final byte[] iv;

    public KeyFactory(String passphrase, byte[] iv) {
        Assert.notNull(passphrase);
        Assert.notNull(iv);

        this.passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
        // Cloned so that later writes to the caller's array cannot change keys derived afterwards.
        this.iv = iv.clone();
    }

    public String getPassphrase() {
        return new String(passphraseBytes, StandardCharsets.UTF_8);
    }

    public byte[] getIv() {
        return iv.clone();
    }

    @Override
    public Key createKey(String algorithm, int keySize) {
        Assert.isValidString(algorithm);
        Assert.greater(keySize, 0L, strings[1]);

        // A case-insensitive match on strings[0] selects a single digest over the passphrase and
        // only the first eight IV bytes. HexUtil.copyRange then takes keySize bytes of that digest
        // as the key.
        if (strings[0].equalsIgnoreCase(algorithm)) {
            Digest digest = DigestFactory.create();
            digest.update(passphraseBytes);
            digest.update(iv, 0, 8);

            byte[] secret = HexUtil.copyRange(digest.digest(), 0, keySize);
            return new SecretKeySpec(secret, algorithm);
        } else {
            Digest digest = DigestFactory.create();
            int digestLength = digest.getDigestLength();
            // The buffer is sized to a whole number of digests and never less than one, so each
            // round writes a full digest. For example, keySize 24 with a 16-byte digest gives 32
            // bytes, which takes two rounds.
            byte[] keyData = new byte[alignToBlock(keySize, digestLength)];
            int offset = 0;

            // Each round hashes the passphrase and the full IV and stores the output at offset. It
            // then feeds that output back into the digest before the next round's passphrase and
            // IV.
            while (offset <= keyData.length - digestLength) {
                digest.update(passphraseBytes);
                digest.update(iv);

                byte[] bytes = digest.digest();
                System.arraycopy(bytes, 0, keyData, offset, bytes.length);

                digest.update(bytes, 0, bytes.length);
                offset += digestLength;
            }

            // Only the first keySize bytes of the aligned buffer become the key; the padding tail
            // is dropped.
            return new SecretKeySpec(keyData, 0, keySize, algorithm);
        }
    }

    @Override
    public byte[] createIv(int length) {
        Assert.greater(length, 0L, strings[2]);

        byte[] iv = new byte[length];

        // Copies as many stored IV bytes as fit. A shorter request truncates the IV, and a longer
        // one is zero-filled at the end; for example, length 16 from an 8-byte IV leaves bytes 8
        // to 15 as zero.
        System.arraycopy(this.iv, 0, iv, 0, Math.min(iv.length, this.iv.length));

        return iv;
    }

    /**
     * Rounds up to the next multiple of digestLength, with one digest as the minimum. A required
     * size of 20 with a 16-byte digest leaves a remainder of 4, so it grows by 12 to 32; a
     * required size of 10 becomes 16.
     */
    private int alignToBlock(int requiredKeySize, int digestLength) {
        int keyDataSize = requiredKeySize > digestLength ? requiredKeySize : digestLength;

        int k = keyDataSize % digestLength;
        if (k != 0) {
            keyDataSize += digestLength - k;
        }
        return keyDataSize;
    }

    private static final String[] strings;

    // Unpacks the string table: each part is XOR-masked and followed by the length of the next part.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 3;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with a period of seven characters and is combined with a fixed
                // key before the XOR.
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (63 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        strings = decoded;
    }
}
