package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.mac.NullMac;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The entry class for the MAC (message authentication code) algorithms
 */
public class AlgorithmFactory$MacEntry {
    private static final String nullAlgorithm = decode(decodeChars(""));
    public String javaAlgorithm;
    public int keyLength;
    final AlgorithmFactory factory;

    /**
     * Creates a new entry object
     *
     * @param factory the owning crypto-factory
     * @param s       a Java algorithm name
     * @param i       a key size
     */
    public AlgorithmFactory$MacEntry(final AlgorithmFactory factory, String s, int i) {
        this.factory = factory;
        javaAlgorithm = s;
        keyLength = i;
    }

    /**
     * Creates a new MAC instance using this entry
     *
     * @param key a binary key value
     * @return a new MAC instance
     * @throws com.elrorio.inet.ssh.transport.TransportException if the exception occurred while a new instance of the
     *                                                          MAC creation
     */
    public Mac createMac(byte[] key) throws TransportException {
        if (javaAlgorithm.equals(nullAlgorithm)) return new NullMac();
        try {
            Mac mac = com.elrorio.inet.ssh.transport.AlgorithmFactory.providerOf(factory) == null ? Mac.getInstance(javaAlgorithm) : Mac.getInstance(javaAlgorithm, com.elrorio.inet.ssh.transport.AlgorithmFactory.providerOf(factory));
            initMac(mac, key);
            return mac;
        } catch (Exception exception) {
            throw new TransportException(exception);
        }
    }

    private void initMac(Mac mac, byte[] key) throws Exception {
        mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x5e);
        return chars;
    }

    private static String decode(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0xd);
                    break;

                case 1:
                    c = (char) (c ^ 0x3f);
                    break;

                case 2:
                    c = (char) (c ^ 0xf);
                    break;

                case 3:
                    c = (char) (c ^ 0x1b);
                    break;

                default:
                    c = (char) (c ^ 0x5e);
                    break;
            }
            chars[i] = c;
        }

        return (new String(chars)).intern();
    }

}
