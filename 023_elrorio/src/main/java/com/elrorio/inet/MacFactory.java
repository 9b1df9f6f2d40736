package com.elrorio.inet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacFactory {

    public MacFactory(AlgorithmRegistry provider, String algorithm, int keyLen) {
        this.provider = provider;
        this.algorithm = algorithm;
        keyLength = keyLen;
    }

    public Mac createMac(byte[] macKey) throws ProtocolIOException {
        if (algorithm.equals(PREFIX))
            return new CustomMac();

        try {
            Mac mac = AlgorithmRegistry.registryNameOf(provider) != null
                        ? Mac.getInstance(algorithm,
                                AlgorithmRegistry.registryNameOf(provider))
                        :  Mac.getInstance(algorithm);
            initMac(mac, macKey);
            return mac;
        } catch (Exception e) {
            throw new ProtocolIOException(e);
        }
    }

    private void initMac(Mac mac, byte[] key) throws Exception {
        mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
    }

    public String algorithm;
    public int keyLength;
    final AlgorithmRegistry provider;

    private static final String PREFIX = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x56;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len;
        len = chars.length;
        int i = 0;
        char[] _chars = chars;

        for ( ; len > i; i++) _chars[i] ^= code(i);

        return new String(_chars).intern();
    }

    private static int code(int i) {
        switch (i % 5) {
            case 0: return 55;
            case 1: return 50;
            case 2: return 67;
            case 3: return 7;
            default: return 86;

        }
    }
}
