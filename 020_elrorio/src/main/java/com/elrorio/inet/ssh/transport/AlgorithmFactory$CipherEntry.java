package com.elrorio.inet.ssh.transport;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory$CipherEntry {

    public final String javaAlgorithm;
    public final int    keyLength;
    public final int    blockLength;
    final AlgorithmFactory factory;
    private static final String[] strings;

    public AlgorithmFactory$CipherEntry(AlgorithmFactory factory, String javaAlgorithm, int keyLength) {
        this.factory = factory;
        this.javaAlgorithm = javaAlgorithm;
        this.keyLength = keyLength;
        blockLength = readBlockLength();
    }

    public Cipher createCipher(byte[] key, byte[] iv, int mode) throws TransportException {
        if (javaAlgorithm.equals(strings[0])) {
            return new NullCipher();
        }

        try {
            String provider = AlgorithmFactory.providerOf(factory);

            Cipher c;
            if (provider != null) {
                c = Cipher.getInstance(javaAlgorithm, provider);
            } else {
                c = Cipher.getInstance(javaAlgorithm);
            }

            initCipher(c, mode, key, iv);

            return c;
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    private int readBlockLength() {
        if (javaAlgorithm.equals(strings[0])) {
            return new NullCipher().getBlockSize();
        }

        try {
            String provider = AlgorithmFactory.providerOf(factory);

            Cipher c;
            if (provider != null) {
                c = Cipher.getInstance(javaAlgorithm, provider);
            } else {
                c = Cipher.getInstance(javaAlgorithm);
            }

            return c.getBlockSize();
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[1] + this.javaAlgorithm);
        }
    }

    private void initCipher(Cipher c, int mode, byte[] key, byte[] iv) throws Exception {
        String keyAlgorithm = c.getAlgorithm().toUpperCase();

        int index = keyAlgorithm.indexOf('/');
        if (index > 0) {
            keyAlgorithm = keyAlgorithm.substring(0, index);
        }

        c.init(mode, new SecretKeySpec(key, keyAlgorithm), AlgorithmFactory.getIvlessCiphers().contains(keyAlgorithm) ? null : new IvParameterSpec(iv));
    }

    private static String decode(String s) {
        char[] cs = s.toCharArray();

        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 20;
                break;
            case 1:
                key = 38;
                break;
            case 2:
                key = 102;
                break;
            case 3:
                key = 97;
                break;
            default:
                key = 51;
                break;
            }
            cs[i] ^= key;
        }

        return new String(cs).intern();
    }

    static {
        strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
    }
}
