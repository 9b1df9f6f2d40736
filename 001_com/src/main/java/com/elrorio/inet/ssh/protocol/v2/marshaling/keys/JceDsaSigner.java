package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.DsaSignature;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

/**
 * JCE-based implementation for signing and validating signatures
 * using DSA keys.
 *
 */
public class JceDsaSigner implements Signer {

    private static final String algorithmName;
    private static final String[] strings;

    // Decodes the string constants used by this class.
    static {
        String encoded = "";
        int length = encoded.length();
        String[] decoded = new String[3];
        int count = 0;
        int chunkLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 79;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 125;
                        break;
                    case 4:
                        key = 33;
                        break;
                    case 5:
                        key = 87;
                        break;
                    default:
                        key = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (77 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
        algorithmName = strings[1];
    }

    private final String signatureAlgorithm;
    private final Object provider;

    public static JceDsaSigner signerFor(String hashName, String provider) {
        return new JceDsaSigner(hashName, provider);
    }

    public static JceDsaSigner signerFor(String hashName, Provider provider) {
        return new JceDsaSigner(hashName, provider);
    }

    private JceDsaSigner(String hashName, Object providerName) {
        signatureAlgorithm = String.format(strings[0], hashName);
        provider = providerName;
    }

    @Override
    public Signature sign(byte[] bytes, PrivateKey key) throws Exception {
        java.security.Signature signature = createSignature();
        signature.initSign(key);
        signature.update(bytes);
        byte[] signed = signature.sign();
        return new DsaSignature(signed);
    }

    @Override
    public void assertSignatureValid(byte[] bytes, PublicKey key, Signature signature) throws Exception {
        java.security.Signature verifier = createSignature();
        try {
            verifier.initVerify(key);
            verifier.update(bytes);
            DsaSignature dsaSignature = (DsaSignature) signature;
            if (!verifier.verify(dsaSignature.blob)) throw new InvalidSignatureException();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public String toString() {
        return strings[2] + signatureAlgorithm + '\'' +
                '}';
    }

//--Internal operations--------------------


    private java.security.Signature createSignature() throws Exception {
        return provider instanceof String ?
                java.security.Signature.getInstance(signatureAlgorithm, (String) provider) :
                provider instanceof Provider ?
                        java.security.Signature.getInstance(signatureAlgorithm, (Provider) provider) :
                        java.security.Signature.getInstance(signatureAlgorithm);
    }
    
}
