package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.Digest;
import com.elrorio.BlockDigest;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.ArrayUtils;
import com.elrorio.Preconditions;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory
implements IKeyFactory {
    private final byte[] passphrase;
    private final byte[] iv;
    private static final String[] constants = new String[]{KeyFactory.decodeConstant(KeyFactory.xorCharsOf("")), KeyFactory.decodeConstant(KeyFactory.xorCharsOf(""))};

    public KeyFactory(String passphrase, byte[] iv) {
        Preconditions.requireNonNull((Object)passphrase);
        Preconditions.requireNonNull(iv);
        this.passphrase = passphrase.getBytes(StandardCharsets.UTF_8);
        this.iv = (byte[])iv.clone();
    }

    public String getPassphrase() {
        return new String(this.passphrase, StandardCharsets.UTF_8);
    }

    public byte[] getIv() {
        return (byte[])this.iv.clone();
    }

    @Override
    public Key createKey(String algorithm, int keyLength) {
        boolean guarded = Record.guardFlag != 0;
        Preconditions.checkNotEmpty(algorithm);
        Preconditions.checkGreater(keyLength, 0L, constants[0]);
        if (constants[1].equalsIgnoreCase(algorithm)) {
            Digest digest = BlockDigest.create();
            digest.update(this.passphrase);
            digest.update(this.iv, 0, 8);
            byte[] keyBytes = ArrayUtils.copyRange(digest.digest(), 0, keyLength);
            return new SecretKeySpec(keyBytes, algorithm);
        }
        Digest digest = BlockDigest.create();
        int digestLength = digest.getDigestLength();
        byte[] keyBytes = new byte[this.roundUpToMultiple(keyLength, digestLength)];
        int offset = 0;
        // each block is digested over passphrase and iv, seeded with the previous block
        while (offset <= keyBytes.length - digestLength) {
            digest.update(this.passphrase);
            digest.update(this.iv);
            byte[] block = digest.digest();
            System.arraycopy(block, 0, keyBytes, offset, block.length);
            digest.update(block, 0, block.length);
            offset += digestLength;
            if (!guarded) continue;
            return new SecretKeySpec(keyBytes, 0, keyLength, algorithm);
        }
        return new SecretKeySpec(keyBytes, 0, keyLength, algorithm);
    }

    @Override
    public byte[] createIv(int length) {
        Preconditions.checkGreater(length, 0L, constants[0]);
        byte[] result = new byte[length];
        int count = Math.min(result.length, this.iv.length);
        System.arraycopy(this.iv, 0, result, 0, count);
        return result;
    }

    private int roundUpToMultiple(int value, int multiple) {
        int result = value > multiple ? value : multiple;
        int remainder = result % multiple;
        if (remainder != 0) {
            result += multiple - remainder;
        }
        return result;
    }

    private static char[] xorCharsOf(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char)(chars[index] ^ 0x1E);
        }
        return chars;
    }

    private static String decodeConstant(char[] chars) {
        int length = chars.length;
        int position = 0;
        while (position < length) {
            length = length;
            char[] target = chars;
            int index = position++;
            char c = target[index];
            int key = switch (index % 5) {
                default: {
                    yield 30;
                }
                case 0: {
                    yield 30;
                }
                case 1: {
                    yield 74;
                }
                case 2: {
                    yield 71;
                }
                case 3: {
                    yield 71;
                }
            };
            target[index] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }
}
