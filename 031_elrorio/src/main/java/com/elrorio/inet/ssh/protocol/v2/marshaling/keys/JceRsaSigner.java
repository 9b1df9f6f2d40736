package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.util.ArrayUtil;
import com.elrorio.inet.ssh.protocol.v2.messages.RsaSignature;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;

public class JceRsaSigner implements Signer {

    public static JceRsaSigner signerFor(String algorithm, String providerName) {
        return new JceRsaSigner(algorithm, providerName);
    }

    public static JceRsaSigner signerFor(String algorithm, Provider provider) {
        return new JceRsaSigner(algorithm, provider);
    }

    private final String algorithm;
    private final Object provider;

    private JceRsaSigner(String algorithm, Object provider) {
        this.algorithm = String.format(algorithmFormat, algorithm);
        this.provider = provider;
    }

    @Override
    public Signature sign(byte[] bytes, PrivateKey key) throws Exception {
        java.security.Signature sig = newSignature();
        sig.initSign(key);
        sig.update(bytes);
        byte[] x = sig.sign();

        return new RsaSignature(x);
    }

    @Override
    public void assertSignatureValid(byte[] bytes, PublicKey key, Signature signature) throws Exception {
        java.security.Signature sig = newSignature();
        sig.initVerify(key);
        sig.update(bytes);

        byte[] signatureBlob = ((RsaSignature) signature).blob;

        // Left-pad a signature shorter than the key's modulus up to the modulus length
        signatureBlob = adjust(signatureBlob, key);

        if (!sig.verify(signatureBlob)) {
            throw new InvalidSignatureException();
        }
    }

    public byte[] adjust(byte[] signatureBlob, PublicKey key) {
        if (key instanceof RSAKey) {
            int modulusBitLength = ((RSAKey) key).getModulus().bitLength();
            int signatureBitLength = signatureBlob.length * 8;
            if (signatureBitLength < modulusBitLength) {
                int capacity = (modulusBitLength - signatureBitLength) / Byte.SIZE;
                byte[] buffered = new byte[capacity + signatureBlob.length];
                return ArrayUtil.copy(signatureBlob, 0, buffered, capacity, signatureBlob.length);
            }
        }
        return signatureBlob;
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
            chars[0] ^= 84;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string literal
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    private static final String strings = decrypt(toXorChars(""));
}
