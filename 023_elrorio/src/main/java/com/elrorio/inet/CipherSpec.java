package com.elrorio.inet;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CipherSpec {

    public String algorithm;
    public int keyLength;
    public int blockSize;
    final AlgorithmRegistry provider;
    private static final String[] strings = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public CipherSpec(AlgorithmRegistry provider, String algorithm, int keyLength) {
        this.provider = provider;
        this.algorithm = algorithm;
        this.keyLength = keyLength;
        this.blockSize = computeBlockSize();
    }

    public Cipher createCipher(byte[] key, byte[] iv, int mode) throws ProtocolIOException {
        if (algorithm.equals(strings[0])) {
            return new NullCipher();
        }

        try {
            Cipher cipher;
            if (AlgorithmRegistry.registryNameOf(provider) != null) {
                cipher = Cipher.getInstance(algorithm, AlgorithmRegistry.registryNameOf(provider));
            } else {
                cipher = Cipher.getInstance(algorithm);
            }
            initCipher(cipher, mode, key, iv);
            return cipher;
        } catch (Exception e) {
            throw new ProtocolIOException(e);
        }
    }

    private int computeBlockSize() {
        if (algorithm.equals(strings[0])) {
            return new NullCipher().getBlockSize();
        }
        try {
            Cipher cipher;
            if (AlgorithmRegistry.registryNameOf(provider) != null) {
                cipher = Cipher.getInstance(algorithm, AlgorithmRegistry.registryNameOf(provider));
            } else {
                cipher = Cipher.getInstance(algorithm);
            }
            return cipher.getBlockSize();
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[1] + algorithm);
        }
    }

    private void initCipher(Cipher cipher, int mode, byte[] key, byte[] iv)
            throws Exception {
        String algoStr = cipher.getAlgorithm();
        int dex = algoStr.indexOf('/');
        if (dex > 0) {
            algoStr = algoStr.substring(0, dex);
        }
        cipher.init(mode, new SecretKeySpec(key, algoStr),
                new IvParameterSpec(iv));
    }

    

    /**
     * private methods used to decode obfuscated string literals in code
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 76;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5 == 0) ? '\u0005' : (i % 5 == 1) ? '\u0001' : (i % 5 == 2) ? '\u0019' : (i % 5 == 3) ? 'i' : 'L';
        }
        return new String(chars).intern();
    }
}
