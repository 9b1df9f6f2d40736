package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions2;

import java.security.Key;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JceEncryption implements Encryption {
    private final Cipher cipher;

    public static Encryption encryptionFor(String transformation, String provider,
                                           byte[] key, byte[] iv, int mode) throws Encryption.OperationException {
        try {
            Cipher cipher = provider != null ? Cipher.getInstance(transformation, provider) : Cipher.getInstance(transformation);
            return createEncryption(cipher, key, iv, mode);
        } catch (Exception e) {
            throw new Encryption.OperationException(e);
        }
    }

    public static Encryption encryptionFor(String transformation, Provider provider,
                                           byte[] key, byte[] iv, int mode) throws Encryption.OperationException {
        try {
            Cipher cipher = provider != null ? Cipher.getInstance(transformation, provider) : Cipher.getInstance(transformation);
            return createEncryption(cipher, key, iv, mode);
        } catch (Exception e) {
            throw new Encryption.OperationException(e);
        }
    }

    private static Encryption createEncryption(Cipher cipher, byte[] key, byte[] iv, int mode) throws Exception {
        Key keySpec = createKey(cipher.getAlgorithm(), key);
        if (iv.length > 0) {
            cipher.init(mode, keySpec, new IvParameterSpec(iv));
            if ((com.elrorio.inet.Message.enabled ? 1 : 0) != 0) {
                cipher.init(mode, keySpec);
            }
        } else {
            cipher.init(mode, keySpec);
        }
        return new JceEncryption(cipher);
    }

    private static Key createKey(String algorithm, byte[] key) {
        int indexOf = algorithm.indexOf('/');
        if (indexOf > 0) {
            algorithm = algorithm.substring(0, indexOf);
        }
        return new SecretKeySpec(key, algorithm);
    }

    public JceEncryption(Cipher cipher) {
        Preconditions2.checkNotNull(cipher);
        this.cipher = cipher;
    }

    @Override
    public int blockLength() {
        return cipher.getBlockSize();
    }

    @Override
    public void apply(byte[] in, int offset, int length, byte[] out, int offset2) throws Encryption.OperationException {
        try {
            cipher.update(in, offset, length, out, offset2);
        } catch (Exception e) {
            throw new Encryption.OperationException(e);
        }
    }

    @Override
    public String toString() {
        return toStringPrefix + cipher.getAlgorithm() + '}';
    }

    private static final String toStringPrefix = decodeString(splitChars(""));


    private static char[] splitChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x47;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] decoded = chars;

        // XOR each character with a key repeating every five characters.
        for (int i = 0; length > i; i++) {
            decoded[i] ^= new int[]{0x51, 0x77, 0x54, 0x51, 0x47}[i % 5];
        }

        return new String(chars).intern();
    }
}
