package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.RsaSignature;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.ByteArrays;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;

public class JceRsaSigner implements Signer {

    private static final String algorithmFormat;
    private static final String label;

    // Strings are stored XOR-masked and unmasked on class load.
    static {
        label = decode("");
        algorithmFormat = decode("");
    }

    private final String algorithm;
    private final Object provider;

    public static JceRsaSigner signerFor(String algorithm, String provider) {
        return new JceRsaSigner(algorithm, provider);
    }

    public static JceRsaSigner signerFor(String algorithm, Provider provider) {
        return new JceRsaSigner(algorithm, provider);
    }

    private JceRsaSigner(String algorithm, Object provider) {
        this.algorithm = String.format(algorithmFormat, algorithm);
        this.provider = provider;
    }

    @Override
    public Signature sign(byte[] bytes, PrivateKey key) throws Exception {
        java.security.Signature signer = createSignature();
        signer.initSign(key);
        signer.update(bytes);
        return new RsaSignature(signer.sign());
    }

    @Override
    public void assertSignatureValid(byte[] bytes, PublicKey key, Signature signature) throws Exception {
        java.security.Signature signer = createSignature();
        signer.initVerify(key);
        signer.update(bytes);
        if (!signer.verify(adjust(((RsaSignature)signature).blob, key))) {
            throw new Signer$InvalidSignatureException();
        }
    }

    // Left-pads a signature blob shorter than the key modulus with zero bytes.
    public byte[] adjust(byte[] blob, PublicKey key) {
        if (!(key instanceof RSAKey)) {
            return blob;
        }
        int keySize = ((RSAKey)key).getModulus().bitLength();
        int blobSize = blob.length * 8;
        if (blobSize < keySize) {
            int offset = (keySize - blobSize) / 8;
            return ByteArrays.copy(blob, 0, new byte[blob.length + offset], offset, blob.length);
        }
        return blob;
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
                    mask = 34;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 72;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
