package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Guard;

import java.security.Key;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JceEncryption implements Encryption {
    private final Cipher cipher;

    public static Encryption encryptionFor(String algorithm, String providerName, byte[] key, byte[] iv, int mode) throws OperationException {
        try {
            Cipher c = providerName != null ? Cipher.getInstance(algorithm, providerName) : Cipher.getInstance(algorithm);

            return createEncryption(c, key, iv, mode);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public static Encryption encryptionFor(String algorithm, Provider provider, byte[] key, byte[] iv, int mode) throws OperationException {
        try {
            Cipher c = provider != null ? Cipher.getInstance(algorithm, provider) : Cipher.getInstance(algorithm);

            return createEncryption(c, key, iv, mode);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private static Encryption createEncryption(Cipher cipher, byte[] key, byte[] iv, int mode) throws Exception {
        Key k = createKey(cipher.getAlgorithm(), key);
        if (iv.length > 0) {
            IvParameterSpec paramSpec = new IvParameterSpec(iv);
            cipher.init(mode, k, paramSpec);
        } else {
            cipher.init(mode, k);
        }

        return new JceEncryption(cipher);
    }

    private static Key createKey(String algorithm, byte[] key) {
        int d = algorithm.indexOf('/');

        if (d > 0) {
            algorithm = algorithm.substring(0, d);
        }
        return new SecretKeySpec(key, algorithm);
    }

    public JceEncryption(Cipher cipher) {
        Guard.notNull(cipher);
        this.cipher  = cipher;
    }

    @Override
    public int blockLength() {
        return cipher.getBlockSize();
    }

    @Override
    public void apply(byte[] data, int off, int length, byte[] dst, int dstOff) throws OperationException {
        try {
          cipher.update(data, off, length, dst, dstOff);
        } catch (Exception e) {
          throw new OperationException(e);
        }
    }

    @Override
    public String toString() {
        return prefix + cipher.getAlgorithm() + '}';
    }

    private static final String prefix;
    static {
        // decodes the encoded prefix text
        int[] mask = {106, 127, 120, 43, 34, 56, 46};
        char[] chars = "".toCharArray();
        for (int i = 0, key = 100 + 26; i < chars.length; i++) {
            chars[i] = ((char) (chars[i] ^ (key ^ mask[i % 7])));
        }
        prefix = new String(chars).intern();
    }
}
