package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Preconditions;

import java.security.Key;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("UnusedDeclaration")
public class JceEncryption implements Encryption {

    private static final String TO_STRING_PREFIX = decode("");

    // Strings are stored masked with a repeating five-value XOR pattern.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 42;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static Encryption encryptionFor(String algorithm, String provider, byte[] key, byte[] iv, int mode) throws Encryption$OperationException {
        try {
            Cipher cipher = JceMacFactory$Entry.skipChecks ? Cipher.getInstance(provider) : provider != null ? Cipher.getInstance(algorithm, provider) : Cipher.getInstance(algorithm);
            return createEncryption(cipher, key, iv, mode);
        } catch (Exception e) {
            throw new Encryption$OperationException(e);
        }
    }

    public static Encryption encryptionFor(String algorithm, Provider provider, byte[] key, byte[] iv, int mode) throws Encryption$OperationException {
        try {
            Cipher cipher = provider != null ? Cipher.getInstance(algorithm, provider) : Cipher.getInstance(algorithm);
            return createEncryption(cipher, key, iv, mode);
        } catch (Exception e) {
            throw new Encryption$OperationException(e);
        }
    }

    private static Encryption createEncryption(Cipher cipher, byte[] key, byte[] iv, int mode) throws Exception {
        Key encryptionKey = createKey(cipher.getAlgorithm(), key);
        if (iv.length > 0) {
            cipher.init(mode, encryptionKey, new IvParameterSpec(iv));
            if (JceMacFactory$Entry.skipChecks) {
                cipher.init(mode, encryptionKey);
            }
        } else {
            cipher.init(mode, encryptionKey);
        }
        return new JceEncryption(cipher);
    }

    private static Key createKey(String algorithm, byte[] key) {
        int index = algorithm.indexOf('/');
        if (index > 0) {
            algorithm = algorithm.substring(0, index);
        }
        return new SecretKeySpec(key, algorithm);
    }


    private final Cipher cipher;

    @SuppressWarnings("UnusedDeclaration")
    public JceEncryption(Cipher cipher) {
        Preconditions.checkNotNull(cipher);
        this.cipher = cipher;
    }

    @Override
    public int blockLength() {
        return cipher.getBlockSize();
    }

    @Override
    public void apply(byte[] data, int offset, int length, byte[] destination, int destinationOffset) throws Encryption$OperationException {
        try {
            cipher.update(data, offset, length, destination, destinationOffset);
        } catch (Exception e) {
            throw new Encryption$OperationException(e);
        }
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + cipher.getAlgorithm() + '}';
    }

}
