package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.mac.NullMac;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory$MacEntry {

    public final String javaAlgorithm;
    public final int keyLength;
    final AlgorithmFactory factory;

    public AlgorithmFactory$MacEntry(AlgorithmFactory f, String javaAlgorithm, int keyLength) {
        this.factory = f;
        this.javaAlgorithm = javaAlgorithm;
        this.keyLength = keyLength;
    }

    public Mac createMac(byte [] key) throws TransportException {
        if (javaAlgorithm.equals(strings)) {
            return new NullMac();
        }
        try {
            Mac result;
            String provider = AlgorithmFactory.providerOf(factory);
            if (provider != null) {
                result = Mac.getInstance(javaAlgorithm, AlgorithmFactory.providerOf(factory));
            } else {
                result = Mac.getInstance(javaAlgorithm);
            }
            initMac(result, key);
            return result;
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    private void initMac(Mac mac, byte [] key) throws Exception {
        mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
    }

    private static final String strings;

    static {
        char[] tmps = ("IPAZ").toCharArray();
        int d = tmps.length;
        for(int c = 0; d>c; c++){
            char cc = tmps[c];
            switch(c % 5){
                case 0: cc ^= 7; break;
                case 1: cc ^= 37; break;
                case 2: cc ^= 45; break;
                case 3: cc ^= 54; break;
                default: cc ^= 120;
            }
            tmps[c] = cc;
        }
        strings = (new String(tmps)).intern();
    }
}
