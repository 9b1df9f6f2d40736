package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.Digest;
import com.elrorio.Digests;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private final byte[] passphraseBytes;
    private final byte[] iv;

    public KeyFactory(String passphrase, byte[] iv) {
        super();
        Assert.notNull(passphrase);
        Assert.notNull(iv);
        passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
        this.iv = (byte[]) iv.clone();
    }

    public String getPassphrase() {
        return new String(passphraseBytes, StandardCharsets.UTF_8);
    }

    public byte[] getIv() {
        return (byte[]) iv.clone();
    }

    @Override
    public Key createKey(String algorithm, int keySize) {
        Assert.isValidString(algorithm);
        int flag = OpenSshNewFormat.checkFlag();
        Assert.greater(keySize, 0L, strings[2]);
        if (strings[0].equalsIgnoreCase(algorithm)) {
            Digest hash = Digests.newDigest();
            hash.update(passphraseBytes);
            hash.update(this.iv, 0, 8);
            byte[] keyBytes = ArrayUtils.subarray(hash.digest(), 0, keySize);
            return new SecretKeySpec(keyBytes, algorithm);
        } else {
            Digest hash = Digests.newDigest();
            int bs = hash.getSize();
            byte[] keyBytes = new byte[roundUp(keySize, bs)];
            for (int offset = 0; offset <= keyBytes.length - bs; offset += bs) {
                hash.update(passphraseBytes);
                hash.update(this.iv);
                byte[] digestBytes = hash.digest();
                System.arraycopy(digestBytes, 0, keyBytes, offset, digestBytes.length);
                hash.update(digestBytes, 0, digestBytes.length);
                if (flag == 0) {
                    break;
                }
            }
            return new SecretKeySpec(keyBytes, 0, keySize, algorithm);
        }
    }

    @Override
    public byte[] createIv(int blockSize) {
        Assert.greater(blockSize, 0L, strings[1]);
        byte[] iv0 = new byte[blockSize];
        System.arraycopy(iv, 0, iv0, 0, Math.min(iv0.length, iv.length));
        return iv0;
    }

    private int roundUp(int numberToRound, int multiple) {
        int rounded = (numberToRound > multiple) ? numberToRound : multiple;
        int rem = rounded % multiple;
        if (rem != 0) {
            rounded += multiple - rem;
        }
        return rounded;
    }

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int pos = 0;
            // a chunk of at most one character is decoded before the length check
            boolean decode = length <= 1;
            while (true) {
                if (decode) {
                    int mask;
                    switch (pos % 7) {
                        case 0: {
                            mask = 112;
                            break;
                        }
                        case 1: {
                            mask = 4;
                            break;
                        }
                        case 2: {
                            mask = 87;
                            break;
                        }
                        case 3: {
                            mask = 14;
                            break;
                        }
                        case 4: {
                            mask = 9;
                            break;
                        }
                        case 5: {
                            mask = 13;
                            break;
                        }
                        default: {
                            mask = 31;
                            break;
                        }
                    }
                    chars[pos] = (char) (chars[pos] ^ (24 ^ mask));
                    pos++;
                    decode = false;
                    continue;
                }
                if (length <= pos) {
                    break;
                }
                decode = true;
            }
            decoded[count++] = new String(chars).intern();
            // every further chunk is preceded by its length
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    private static final String[] strings;
}
