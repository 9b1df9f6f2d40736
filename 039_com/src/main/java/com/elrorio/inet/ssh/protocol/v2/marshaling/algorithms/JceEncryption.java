package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Parameters;

import java.security.Key;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JceEncryption implements Encryption {

    private static final String TO_STRING_PREFIX = decode("", 82, new int[] {35, 86, 101, 20, 84, 119, 63});

    private final Cipher cipher;

    public static Encryption encryptionFor(String trasformation, String providerName, byte[] encryptionKey, byte[] iv,
                                           int operation) throws OperationException {
        try {
            Cipher cipher = providerName != null
                ? Cipher.getInstance(trasformation, providerName) : Cipher.getInstance(trasformation);
            return createEncryption(cipher, encryptionKey, iv, operation);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public static Encryption encryptionFor(String transformation, Provider provider, byte[] encryptionKey, byte[] iv,
                                           int operation) throws OperationException {
        try {
            Cipher cipher = provider != null
                ? Cipher.getInstance(transformation, provider) : Cipher.getInstance(transformation);
            return createEncryption(cipher, encryptionKey, iv, operation);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private static Encryption createEncryption(Cipher cipher, byte[] encryptionKey, byte[] iv, int operation)
        throws Exception {

        Key key = secretKey(cipher.getAlgorithm(), encryptionKey);
        if (iv.length > 0) {
            cipher.init(operation, key, new IvParameterSpec(iv));
        } else {
            cipher.init(operation, key);
        }

        return new JceEncryption(cipher);
    }

    private static Key secretKey(String algorithmName, byte[] encryptionKey) {
        String name = algorithmName;
        int pos = algorithmName.indexOf('/');
        if (pos > 0) {
            name = name.substring(0, pos);
        }
        return new SecretKeySpec(encryptionKey, name);
    }

    public JceEncryption(Cipher cipher) {
        Parameters.assertNotNull(cipher);

        this.cipher = cipher;
    }

    @Override
    public int blockLength() {
        return cipher.getBlockSize();
    }

    @Override
    public void apply(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
        throws OperationException {
        try {
            cipher.update(input, inputOffset, inputLength, output, outputOffset);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(TO_STRING_PREFIX).append(cipher.getAlgorithm()).append('}').toString();
    }

    // Restores an encoded string constant by xor-ing each char with the seed and a rotating key.
    private static String decode(String text, int seed, int[] key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ key[index % key.length]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
