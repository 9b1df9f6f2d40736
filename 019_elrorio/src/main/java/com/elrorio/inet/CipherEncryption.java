package com.elrorio.inet;

import java.security.Key;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.elrorio.util.Checks;

public class CipherEncryption implements Encryption {
    
    public static Encryption createWithProviderName(String transformation, String providerName, byte[] key, byte[] iv, int mode) throws OperationException {
        try {
            Cipher cipher = providerName == null ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, providerName);
            return initCipher(cipher, key, iv, mode);
        }
        catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public static Encryption createWithProvider(String transformation, Provider provider, byte[] key, byte[] iv, int mode) throws OperationException {
        try {
            Cipher cipher = provider == null ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, provider);
            return initCipher(cipher, key, iv, mode);
        }
        catch (Exception e) {
            throw new OperationException(e);
        }
    }
    
    private static Encryption initCipher(Cipher cipher, byte[] key, byte[] iv, int mode) throws Exception {
        Key secretKey = secretKey(cipher.getAlgorithm(), key);
        try {
            if (iv.length > 0) {
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                cipher.init(mode, secretKey, ivParameterSpec);
            }
            else {
                cipher.init(mode, secretKey);
            }
            return new CipherEncryption(cipher);
        }
        catch (Exception e) {
            throw e;
        }
    }
    
    private static Key secretKey(String aAlgorithm, byte[] key) {
        String algorithm = aAlgorithm;
        int i = algorithm.indexOf('/');
        if (i > 0) {
            algorithm = algorithm.substring(0, i);
        }
        return new SecretKeySpec(key, algorithm);
    }
    
    public CipherEncryption(Cipher cipher) {
        Checks.checkNotNull(cipher);
        this.cipher = cipher;
    }
    
    @Override
    public int getBlockSize() {
        return cipher.getBlockSize();
    }

    @Override
    public void update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws OperationException {
        try {
            cipher.update(input, inputOffset, inputLength, output, outputOffset);
        }
        catch (Exception e) {
            throw new OperationException(e);
        }
    }
    
    @Override
    public String toString() {
        return prefix + cipher.getAlgorithm() + '}';
    }

    private final Cipher cipher;

    private static final String prefix = decode("");

    // Removes the per-character XOR mask from an embedded string.
    private static String decode(String encoded) {
        int[] mask = {46, 11, 124, 74, 57, 106, 108};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (42 ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }
}
