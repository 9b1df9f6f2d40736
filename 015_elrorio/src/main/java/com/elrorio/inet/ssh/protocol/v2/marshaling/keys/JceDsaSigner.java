package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.DsaSignature;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

public class JceDsaSigner implements Signer {

    private static final String algorithmFormat;
    private static final String label;

    // Strings are stored XOR-masked and unmasked on class load.
    static {
        label = decode("");
        algorithmFormat = decode("");
    }

    private final String algorithm;
    private final Object provider;

    public static JceDsaSigner signerFor(String algorithm, String provider) {
        return new JceDsaSigner(algorithm, provider);
    }

    public static JceDsaSigner signerFor(String algorithm, Provider provider) {
        return new JceDsaSigner(algorithm, provider);
    }

    private JceDsaSigner(String algorithm, Object provider) {
        this.algorithm = String.format(algorithmFormat, algorithm);
        this.provider = provider;
    }

    @Override
    public Signature sign(byte[] bytes, PrivateKey key) throws Exception {
        java.security.Signature signer = createSignature();
        signer.initSign(key);
        signer.update(bytes);
        return new DsaSignature(signer.sign());
    }

    @Override
    public void assertSignatureValid(byte[] bytes, PublicKey key, Signature signature) throws Exception {
        java.security.Signature signer = createSignature();
        signer.initVerify(key);
        signer.update(bytes);
        if (!signer.verify(((DsaSignature)signature).blob)) {
            throw new Signer$InvalidSignatureException();
        }
    }

    @Override
    public String toString() {
        return label + algorithm + '\'' + '}';
    }

    private java.security.Signature createSignature() throws Exception {
        if (provider instanceof String) {
            return java.security.Signature.getInstance(algorithm, (String) provider);
        } else if (provider instanceof Provider) {
            return java.security.Signature.getInstance(algorithm, (Provider) provider);
        } else {
            return java.security.Signature.getInstance(algorithm);
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 24;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
