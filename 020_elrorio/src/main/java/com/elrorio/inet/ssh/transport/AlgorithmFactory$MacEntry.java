package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.mac.NullMac;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory$MacEntry {

    public final String javaAlgorithm;
    public final int keyLength;
    final AlgorithmFactory factory;

    public AlgorithmFactory$MacEntry(AlgorithmFactory factory, String javaAlgorithm, int keyLength) {
        this.factory = factory;
        this.javaAlgorithm = javaAlgorithm;
        this.keyLength = keyLength;
    }

    public Mac createMac(byte[] key) throws TransportException {
        if (javaAlgorithm.equals(nullAlgorithm)) {
            return new NullMac();
        }

        try {
            String provider = AlgorithmFactory.providerOf(factory);

            Mac mac;
            if (provider != null) {
                mac = Mac.getInstance(javaAlgorithm, provider);
            } else {
                mac = Mac.getInstance(javaAlgorithm);
            }

            initMac(mac, key);

            return mac;
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    private void initMac(Mac mac, byte[] key) throws Exception {
        String algorithm = mac.getAlgorithm();

        mac.init(new SecretKeySpec(key, algorithm));
    }

    private static final String nullAlgorithm;

    static {
        char[] cs = "".toCharArray();

        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 38;
                break;
            case 1:
                key = 28;
                break;
            case 2:
                key = 87;
                break;
            case 3:
                key = 53;
                break;
            default:
                key = 46;
                break;
            }
            cs[i] ^= key;
        }

        nullAlgorithm = new String(cs).intern();
    }
}
