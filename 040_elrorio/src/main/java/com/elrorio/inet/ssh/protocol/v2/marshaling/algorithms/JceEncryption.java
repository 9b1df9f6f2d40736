package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Checks;

import java.security.Key;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JceEncryption implements Encryption {

    private final Cipher cipher;
    private static final String prefix;

    public static Encryption encryptionFor(String algorithm, String provider, byte[] keyBytes, byte[] ivBytes, int mode) throws OperationException {
        Cipher cipher;
        try {
            if(provider != null) {
                cipher = Cipher.getInstance(algorithm, provider);
            } else {
                cipher = Cipher.getInstance(algorithm);
            }
            return JceEncryption.initEncryption(cipher, keyBytes, ivBytes, mode);
        } catch(Exception e) {
            throw new OperationException(e);
        }
    }

    public static Encryption encryptionFor(String algorithm, Provider provider, byte[] keyBytes, byte[] ivBytes, int mode) throws OperationException {
        Cipher cipher;
        try {
            if(provider != null) {
                cipher = Cipher.getInstance(algorithm, provider);
            } else {
                cipher = Cipher.getInstance(algorithm);
            }
            return JceEncryption.initEncryption(cipher, keyBytes, ivBytes, mode);
        } catch(Exception e) {
            throw new OperationException(e);
        }
    }

    private static Encryption initEncryption(Cipher cipher, byte[] keyBytes, byte[] ivBytes, int mode) throws Exception {
        Key key = JceEncryption.buildKey(cipher.getAlgorithm(), keyBytes);
        if(ivBytes.length > 0) {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            cipher.init(mode, key, ivParameterSpec);
        } else {
            cipher.init(mode, key);
        }
        return new JceEncryption(cipher);
    }

    private static Key buildKey(String algorithm, byte[] keyBytes) {
        // Strip the mode and padding from a transformation such as "AES/CTR/NoPadding"
        int slashIdx = algorithm.indexOf('/');
        if(slashIdx > 0) {
            algorithm = algorithm.substring(0, slashIdx);
        }
        return new SecretKeySpec(keyBytes, algorithm);
    }

    public JceEncryption(Cipher cipher) {
        super();
        Checks.notNull(cipher);
        this.cipher = cipher;
    }

    @Override
    public int blockLength() {
        return this.cipher.getBlockSize();
    }

    @Override
    public void apply(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws OperationException {
        try {
            this.cipher.update(input, inputOffset, length, output, outputOffset);
        } catch(Exception e) {
            throw new OperationException(e);
        }
    }

    @Override
    public String toString() {
        return JceEncryption.prefix+this.cipher.getAlgorithm()+'}';
    }


    static {
        int[] masks = {44, 58, 39, 11, 51, 110, 55};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (21 ^ masks[i % 7]));
        }
        prefix = new String(chars).intern();
    }
}
