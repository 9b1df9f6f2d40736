package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.ArrayUtils;
import com.elrorio.inet.ssh.protocol.v2.messages.RsaSignature;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;

public class JceRsaSigner implements Signer {

    private static final String algorithmPattern = decodeString(toXoredChars(""));
    private static final String prefix = decodeString(toXoredChars(""));
    private final String algorithm;
    private final Object provider;

    public static JceRsaSigner signerFor(String digest, String provider) {
        return new JceRsaSigner(digest, provider);
    }

    public static JceRsaSigner signerFor(String digest, Provider provider) {
        return new JceRsaSigner(digest, provider);
    }

    private JceRsaSigner(String digest, Object provider) {
        this.algorithm = String.format(algorithmPattern, digest);
        this.provider = provider;
    }

    @Override
    public Signature sign(byte[] message, PrivateKey privateKey) throws Exception {
        java.security.Signature signature = newSignatureEngine();
        signature.initSign(privateKey);
        signature.update(message);
        byte[] encoded = signature.sign();
        return new RsaSignature(encoded);
    }

    @Override
    public void assertSignatureValid(byte[] message, PublicKey publicKey, Signature receivedSignature) throws Exception {
        java.security.Signature signature = newSignatureEngine();
        signature.initVerify(publicKey);
        signature.update(message);
        RsaSignature rsaSignature = (RsaSignature) receivedSignature;
        byte[] signatureBlob = adjust(rsaSignature.blob, publicKey);
        if (!signature.verify(signatureBlob))
            throw new InvalidSignatureException();
    }

    // Left-pads a signature shorter than the key modulus with zero bytes
    public byte[] adjust(byte[] blob, PublicKey publicKey) {
        if (publicKey instanceof RSAKey) {
            RSAKey rsaKey = (RSAKey) publicKey;
            int keyLen = rsaKey.getModulus().bitLength();
            int sigLen = blob.length * 8;
            if (sigLen < keyLen) {
                int padLen = (keyLen - sigLen) / 8;
                return ArrayUtils.copy(blob, 0, new byte[blob.length + padLen], padLen, blob.length);
            }
        }
        return blob;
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
        if (targetChars.length < 2) targetChars[0] ^= 'u';
        return targetChars;
    }

    // XOR-decodes the characters with a rotating five-value key
    private static String decodeString(char[] targetChars) {
        for (int index = 0; index < targetChars.length; index++) {
            char decodingConst;
            switch (index % 5) {
                case 0:
                    decodingConst = '\u001b';
                    break;
                case 1:
                    decodingConst = 'f';
                    break;
                case 2:
                    decodingConst = 'b';
                    break;
                case 3:
                    decodingConst = '\u0017';
                    break;
                default:
                    decodingConst = 'u';
            }

            targetChars[index] = (char) (targetChars[index] ^ decodingConst);
        }

        return new String(targetChars).intern();
    }
}
