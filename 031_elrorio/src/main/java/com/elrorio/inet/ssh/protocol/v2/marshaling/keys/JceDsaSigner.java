package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.DsaSignature;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

public class JceDsaSigner implements Signer {

    public static JceDsaSigner signerFor(String algorithm, String providerName) {
        return new JceDsaSigner(algorithm, providerName);
    }

    public static JceDsaSigner signerFor(String algorithm, Provider provider) {
        return new JceDsaSigner(algorithm, provider);
    }

    private final String algorithm;
    private final Object provider;

    private JceDsaSigner(String algorithm, Object provider) {
        this.algorithm = String.format(algorithmFormat, algorithm);
        this.provider = provider;
    }

    @Override
    public Signature sign(byte[] bytes, PrivateKey key) throws Exception {
        java.security.Signature sig = newSignature();
        sig.initSign(key);
        sig.update(bytes);
        byte[] x = sig.sign();

        return new DsaSignature(x);
    }

    @Override
    public void assertSignatureValid(byte[] bytes, PublicKey key, Signature signature) throws Exception {
        java.security.Signature sig = newSignature();
        sig.initVerify(key);
        sig.update(bytes);
        if (!sig.verify(((DsaSignature) signature).blob)) {
            throw new InvalidSignatureException();
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings)
                .append(algorithm)
                .append('\'')
                .append('}')
                .toString();
    }

    private java.security.Signature newSignature() throws Exception {
        return provider instanceof String ?
                java.security.Signature.getInstance(algorithm, (String) provider) :
                provider instanceof Provider ?
                        java.security.Signature.getInstance(algorithm, (Provider) provider) :
                        java.security.Signature.getInstance(algorithm);
    }

    private static final String algorithmFormat = decrypt(toXorChars(""));

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 60;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string literal
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    private static final String strings = decrypt(toXorChars(""));
}
