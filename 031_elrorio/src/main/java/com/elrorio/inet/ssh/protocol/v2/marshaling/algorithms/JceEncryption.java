package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions;

import java.security.Key;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JceEncryption implements Encryption {

    private final Cipher cipher;

    @SuppressWarnings("all")
    private static final String PREFIX = decode(toChars(""));

    public static Encryption encryptionFor(String algorithm, String provider, byte[] key, byte[] iv, int mode) throws OperationException {
        try {
            Cipher cipher;
            if (provider != null) cipher = Cipher.getInstance(algorithm, provider);
            else cipher = Cipher.getInstance(algorithm);
            return create(cipher, key, iv, mode);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public static Encryption encryptionFor(String algorithm, Provider provider, byte[] key, byte[] iv, int mode) throws OperationException {
        try {
            Cipher cipher;
            if (provider != null) cipher = Cipher.getInstance(algorithm, provider);
            else cipher = Cipher.getInstance(algorithm);
            return create(cipher, key, iv, mode);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private static Encryption create(Cipher cipher, byte[] keyBytes, byte[] ivBytes, int mode) throws Exception{
        Key secretKey = keyFor(cipher.getAlgorithm(), keyBytes);
        if (ivBytes.length > 0) {
            cipher.init(mode, secretKey, new IvParameterSpec(ivBytes));
        } else {
            cipher.init(mode, secretKey);
        }
        return new JceEncryption(cipher);
    }

    private static Key keyFor(String algo, byte[] encodedKey) {
        int i = algo.indexOf('/');
        if (i > 0) algo = algo.substring(0, i);
        return new SecretKeySpec(encodedKey, algo);
    }

    public JceEncryption(Cipher cipher) {
        Preconditions.checkNotNull(cipher);
        this.cipher = cipher;
    }

    @Override
    public int blockLength() {
        return cipher.getBlockSize();
    }

    @Override
    public void apply(byte[] in, int inOffset, int inLength, byte[] out, int outOffset) throws OperationException {
        try {
            cipher.update(in, inOffset, inLength, out, outOffset);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    @Override
    public String toString() {
        return PREFIX + cipher.getAlgorithm() + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 27;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int c = 0, cs = chars.length; c < cs; c++) {
            int key;
            switch (c % 5) {
                case 0: key = 35; break;
                case 1: key = 106; break;
                case 2: key = 28; break;
                case 3: key = 50; break;
                default: key = 27; break;
            }
            chars[c] ^= key;
        }
        return new String(chars).intern();
    }
}
