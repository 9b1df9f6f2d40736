package com.elrorio.inet.ssh.transport;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory$CipherEntry {

    public final String javaAlgorithm;
    public final int keyLength;
    public final int blockLength;
    final AlgorithmFactory factory;

    public AlgorithmFactory$CipherEntry(
            AlgorithmFactory f, String javaAlgorithm, int keyLength) {
        this.factory = f;
        this.javaAlgorithm = javaAlgorithm;
        this.keyLength = keyLength;
        this.blockLength = computeBlockLength();
    }

    public Cipher createCipher(byte [] key, byte [] iv, int mode)
            throws TransportException {
        if (javaAlgorithm.equals(strings[0])) {
            return new NullCipher();
        }
        try {
            Cipher result;
            String provider = AlgorithmFactory.providerOf(factory);
            if (provider != null) {
                result = Cipher.getInstance(javaAlgorithm, AlgorithmFactory.providerOf(factory));
            } else {
                result = Cipher.getInstance(javaAlgorithm);
            }
            initCipher(result, mode, key, iv);
            return result;
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    private int computeBlockLength() {
        if (javaAlgorithm.equals(strings[0])) {
            return new NullCipher().getBlockSize();
        }
        try {
            Cipher result;
            String provider = AlgorithmFactory.providerOf(factory);
            if (provider != null) {
                result = Cipher.getInstance(javaAlgorithm, AlgorithmFactory.providerOf(factory));
            } else {
                result = Cipher.getInstance(javaAlgorithm);
            }
            return result.getBlockSize();
        } catch (Exception e) { }
        throw new IllegalArgumentException(strings[1] + javaAlgorithm);
    }

    private void initCipher(Cipher cipher, int mode, byte [] key, byte [] iv)
            throws Exception {
        String algorithm = cipher.getAlgorithm().toUpperCase();
        int index = algorithm.indexOf('/');
        if (index > 0) {
            algorithm = algorithm.substring(0, index);
        }
        cipher.init(mode, new SecretKeySpec(key, algorithm),
            AlgorithmFactory.getIvlessCiphers().contains(algorithm)
            ? null
            : new IvParameterSpec(iv));
    }

    private static final String strings[];

    static {
        String[] tmps = new String [2];

        int i = 0;
        char[] chars = ("").toCharArray();
        int d = chars.length;
        for(int c = 0; d>c; c++){
            char cc = chars[c];
            switch(c % 5){
                case 0: cc ^= 22; break;
                case 1: cc ^= 79; break;
                case 2: cc ^= 28; break;
                case 3: cc ^= 126; break;
                default: cc ^= 109;
            }
            chars[c] = cc;
        }
        tmps[i] = (new String(chars)).intern();
        i++;
        chars = ("").toCharArray();
        d = chars.length;
        for(int c = 0; d>c; c++){
            char cc = chars[c];
            switch(c % 5){
                case 0: cc ^= 22; break;
                case 1: cc ^= 79; break;
                case 2: cc ^= 28; break;
                case 3: cc ^= 126; break;
                default: cc ^= 109;
            }
            chars[c] = cc;
        }
        tmps[i] = (new String(chars)).intern();
        strings = tmps;
    }
}
