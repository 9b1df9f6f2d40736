package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.DsaSignature;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

public class JceDsaSigner implements Signer {

    private static final String algorithmPattern = decodeString(toXoredChars(""));
    private static final String prefix = decodeString(toXoredChars(""));
    private final String algorithm;
    private final Object provider;

    public static JceDsaSigner signerFor(String digest, String provider) {
        return new JceDsaSigner(digest, provider);
    }

    public static JceDsaSigner signerFor(String digest, Provider provider) {
        return new JceDsaSigner(digest, provider);
    }

    private JceDsaSigner(String digest, Object provider) {
        this.algorithm = String.format(algorithmPattern, digest);
        this.provider = provider;
    }

    @Override
    public Signature sign(byte[] message, PrivateKey privateKey) throws Exception {
        java.security.Signature signature = newSignatureEngine();
        signature.initSign(privateKey);
        signature.update(message);
        byte[] encoded = signature.sign();
        return new DsaSignature(encoded);
    }

    @Override
    public void assertSignatureValid(byte[] message, PublicKey publicKey, Signature receivedSignature) throws Exception {
        java.security.Signature signature = newSignatureEngine();
        signature.initVerify(publicKey);
        signature.update(message);
        DsaSignature dsaSignature = (DsaSignature) receivedSignature;
        if (!signature.verify(dsaSignature.blob))
            throw new InvalidSignatureException();
    }

    @Override
    public String toString() {
        return prefix +
            algorithm +
            '\'' +
            '}';
    }

    private java.security.Signature newSignatureEngine() throws Exception {
        if (provider instanceof String)
            return java.security.Signature.getInstance(algorithm, (String) provider);
        else if (provider instanceof Provider)
            return java.security.Signature.getInstance(algorithm, (Provider) provider);
        return java.security.Signature.getInstance(algorithm);
    }

    private static char[] toXoredChars(String str) {
        char[] targetChars = str.toCharArray();
        if (targetChars.length < 2) targetChars[0] ^= '\u000b';
        return targetChars;
    }

    // XOR-decodes the characters with a rotating five-value key
    private static String decodeString(char[] targetChars) {
        for (int index = 0; index < targetChars.length; index++) {
            char decodingConst;
            switch (index % 5) {
                case 0:
                    decodingConst = '\u0017';
                    break;
                case 1:
                    decodingConst = '\u0012';
                    break;
                case 2:
                    decodingConst = 'q';
                    break;
                case 3:
                    decodingConst = 'Y';
                    break;
                default:
                    decodingConst = '\u000b';
            }

            targetChars[index] = (char) (targetChars[index] ^ decodingConst);
        }

        return new String(targetChars).intern();
    }
}
