package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Parameters;

import java.security.Key;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JceEncryption implements Encryption {

    private final Cipher cipher;
    private static final String DESCRIPTION_PREFIX = decode("");

    public static Encryption encryptionFor(String algorithm, String provider, byte[] key, byte[] iv, int mode) throws OperationException {
        try {
            Cipher cipher;
            try {
                cipher = provider != null ? Cipher.getInstance(algorithm, provider) : Cipher.getInstance(algorithm);
            } catch (Exception e) {
                throw passThrough(e);
            }
            return create(cipher, key, iv, mode);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public static Encryption encryptionFor(String algorithm, Provider provider, byte[] key, byte[] iv, int mode) throws OperationException {
        try {
            Cipher cipher;
            try {
                cipher = provider != null ? Cipher.getInstance(algorithm, provider) : Cipher.getInstance(algorithm);
            } catch (Exception e) {
                throw passThrough(e);
            }
            return create(cipher, key, iv, mode);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private static Encryption create(Cipher cipher, byte[] key, byte[] iv, int mode) throws Exception {
        Key actualKey = keyFor(cipher.getAlgorithm(), key);
        if (iv.length > 0) {
            IvParameterSpec ivPs = new IvParameterSpec(iv);
            try {
                cipher.init(mode, actualKey, ivPs);
            } catch (Exception e) {
                throw passThrough(e);
            }
        } else {
            try {
                cipher.init(mode, actualKey);
            } catch (Exception e) {
                throw passThrough(e);
            }
        }
        return new JceEncryption(cipher);
    }

    private static Key keyFor(String algorithm, byte[] key) {
        int pos = algorithm.indexOf('/');
        return new SecretKeySpec(key, pos > 0 ? algorithm.substring(0, pos) : algorithm);
    }

    public JceEncryption(Cipher cipher) {
        Parameters.assertNotNull(cipher);
        this.cipher = cipher;
    }

    public int blockLength() {
        return cipher.getBlockSize();
    }

    public void apply(byte[] src, int position, int length, byte[] dst, int offset) throws OperationException {
        try {
            cipher.update(src, position, length, dst, offset);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public String toString() {
        return DESCRIPTION_PREFIX + cipher.getAlgorithm() + '}';
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    // Decodes a string stored XOR-encoded in the class file
    private static String decode(String encoded) {
        int[] keys = {12, 71, 21, 118, 122, 13, 118};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (108 ^ keys[i % 7]));
        }
        return new String(chars).intern();
    }
}
