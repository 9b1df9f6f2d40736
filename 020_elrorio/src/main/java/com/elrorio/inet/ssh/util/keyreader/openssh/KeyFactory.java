package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.crypto.Digest;
import com.elrorio.crypto.Digests;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Checks;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private static final String[] messages;

    private final byte[] passphraseBytes;
    private final byte[] iv;

    static {
        // messages are stored XOR-encoded, each one preceded by its length
        String encoded = "";
        String[] decoded = new String[3];
        int count = 0;
        int chunkLength = 3;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (117 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    public KeyFactory(String passphrase, byte[] iv) {
        Checks.notNull(passphrase);
        Checks.notNull(iv);
        this.passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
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
        Checks.notEmpty(algorithm);
        int[] flags = OpenSshNewFormat.getFlags();

        Checks.atLeast(keySize, 0L, messages[1]);
        if (messages[0].equalsIgnoreCase(algorithm)) {
            Digest digest = Digests.newDigest();
            digest.update(passphraseBytes);
            digest.update(iv, 0, 8);

            byte[] truncatedHash = ArrayUtil.subarray(digest.digest(), 0, keySize);

            return new SecretKeySpec(truncatedHash, algorithm);
        } else {
            Digest digest = Digests.newDigest();
            int digestSize = digest.getLength();
            byte[] hash = new byte[roundUp(keySize, digestSize)];
            int sto = 0;
            // each block is the digest of the previous block, the passphrase and the IV
            while (sto <= hash.length - digestSize) {
                digest.update(passphraseBytes);
                digest.update(iv);
                final byte[] digestBytes = digest.digest();
                System.arraycopy(digestBytes, 0, hash, sto, digestBytes.length);
                digest.update(digestBytes, 0, digestBytes.length);
                sto += digestSize;
                if (flags == null)
                    break;
            }

            SecretKey secretKey = new SecretKeySpec(hash, 0, keySize, algorithm);
            return secretKey;
        }
    }

    @Override
    public byte[] createIv(int size) {
        Checks.atLeast(size, 0L,
                messages[2]);

        byte[] initVector  = new byte[size];
        int length = Math.min(initVector.length, iv.length);
        System.arraycopy(iv, 0, initVector, 0, length);

        return initVector;
    }

    // rounds the larger of both values up to a whole multiple of multiple
    private int roundUp(int numToRound, int multiple) {
        int[] flags = OpenSshNewFormat.getFlags();
        int size = numToRound;
        if (flags != null) {
            size = size > multiple ? numToRound : multiple;
        }
        int remainder = size % multiple;
        int result = remainder;
        if (flags != null) {
            if (remainder != 0) {
                size += multiple - remainder;
            }
            result = size;
        }
        return result;
    }


}
