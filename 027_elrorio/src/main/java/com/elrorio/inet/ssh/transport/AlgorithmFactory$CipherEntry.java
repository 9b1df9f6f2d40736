package com.elrorio.inet.ssh.transport;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AlgorithmFactory$CipherEntry {
    private static final String[] strings;

    static {
        strings = (new String[]{
                decode(decodeChars("")), decode(decodeChars(""))
        });
    }

    public String javaAlgorithm;
    public int keyLength;
    public int blockLength;
    final AlgorithmFactory factory;

    public AlgorithmFactory$CipherEntry(final AlgorithmFactory factory, String s, int i) {
        this.factory = factory;
        javaAlgorithm = s;
        keyLength = i;
        blockLength = computeBlockLength();
    }

    public Cipher createCipher(byte[] key, byte[] iv, int i) throws TransportException {
        if (javaAlgorithm.equals(strings[0])) return new NullCipher();
        try {
            Cipher cipher = com.elrorio.inet.ssh.transport.AlgorithmFactory.providerOf(factory) == null ? Cipher.getInstance(javaAlgorithm) : Cipher.getInstance(javaAlgorithm, com.elrorio.inet.ssh.transport.AlgorithmFactory.providerOf(factory));
            initCipher(cipher, i, key, iv);
            return cipher;
        } catch (Exception exception) {
            throw new TransportException(exception);
        }
    }

    private int computeBlockLength() {
        if (javaAlgorithm.equals(strings[0])) return (new NullCipher()).getBlockSize();
        try {
            Cipher cipher = com.elrorio.inet.ssh.transport.AlgorithmFactory.providerOf(factory) == null ? Cipher.getInstance(javaAlgorithm) : Cipher.getInstance(javaAlgorithm, com.elrorio.inet.ssh.transport.AlgorithmFactory.providerOf(factory));
            return cipher.getBlockSize();
        } catch (Exception exception) {
            throw new IllegalArgumentException(strings[1] + javaAlgorithm);
        }
    }

    private void initCipher(Cipher cipher, int i, byte[] key, byte[] iv) throws Exception {
        String s = cipher.getAlgorithm();
        int j = s.indexOf('/');
        if (j > 0) s = s.substring(0, j);
        cipher.init(i, new SecretKeySpec(key, s), new IvParameterSpec(iv));
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x2f);
        return chars;
    }

    private static String decode(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x17);
                    break;

                case 1:
                    c = (char) (c ^ 0x73);
                    break;

                case 2:
                    c = (char) (c ^ 0x6e);
                    break;

                case 3:
                    c = (char) (c ^ 0x66);
                    break;

                default:
                    c = (char) (c ^ 0x2f);
                    break;
            }
            chars[i] = c;
        }

        return (new String(chars)).intern();
    }

}
