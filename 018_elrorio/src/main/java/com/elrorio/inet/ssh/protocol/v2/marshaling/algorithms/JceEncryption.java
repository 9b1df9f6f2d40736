package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions;

import java.security.Key;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JceEncryption implements Encryption {

    private static final String toStringPrefix = initString(107, toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] chars;

        chars = s.toCharArray();
        chars[0x0] = (char)((chars.length < 0x2) ? (chars[0x0] ^ 0x7e) : chars[0x0]);
        return chars;
    }

    private static String initString(int i, char[] chars) {
        int mask;

        for (int length = chars.length, j = 0x0; j < length; j++) {
            mask = 0x7e;
            switch (j % 0x7) {
                case 0x0:  mask = 0x3d; break;
                case 0x1:  mask = 0x12; break;
                case 0x2:  mask = 0x50; break;
                case 0x3:  mask = 0x66; break;
                case 0x4:  mask = 0x43; break;
                case 0x5:  mask = 0x47; break;
                default:   mask = 0x7e; break;
            }

            chars[j] = (char)(chars[j] ^ (i ^ mask));
        }

        return new String(chars).intern();
    }

    private final Cipher cipher;

    public static Encryption encryptionFor(String algorithm, String provider, byte[] key, byte[] iv, int cipherMode) throws OperationException {
        try {
            Cipher cipher = provider != null ? Cipher.getInstance(algorithm, provider) :  Cipher.getInstance(algorithm);
            return createEncryption(cipher, key, iv, cipherMode);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public static Encryption encryptionFor(String algorithm, Provider provider, byte[] key, byte[] iv, int cipherMode) throws OperationException {
        try {
            Cipher cipher = provider != null ? Cipher.getInstance(algorithm, provider) :  Cipher.getInstance(algorithm);
            return createEncryption(cipher, key, iv, cipherMode);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private static Encryption createEncryption(Cipher cipher, byte[] key, byte[] iv, int cipherMode) throws Exception {
        Key cipherKey = createKey(cipher.getAlgorithm(), key);
        if (iv.length > 0) cipher.init(cipherMode, cipherKey, new IvParameterSpec(iv));
        else cipher.init(cipherMode, cipherKey);
        return new JceEncryption(cipher);
    }

    private static Key createKey(String algorithm, byte[] key) {
        int firstSlashIndex = algorithm.indexOf('/');
        if (firstSlashIndex > 0) algorithm = algorithm.substring(0, firstSlashIndex);
        return new SecretKeySpec(key, algorithm);
    }

    public JceEncryption(Cipher cipher) {
        Preconditions.requireNonNull(cipher);
        this.cipher = cipher;
    }

    @Override
    public int blockLength() {
        return cipher.getBlockSize();
    }

    @Override
    public void apply(byte[] src, int srcOffset, int srcLen, byte[] dst, int dstOffset) throws OperationException {
        try {
            this.cipher.update(src, srcOffset, srcLen, dst, dstOffset);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(toStringPrefix)
                .append(cipher.getAlgorithm())
                .append('}')
                .toString();
    }

}
