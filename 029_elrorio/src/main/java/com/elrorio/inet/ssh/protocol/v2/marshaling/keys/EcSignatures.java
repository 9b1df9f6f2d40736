package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

public class EcSignatures {

    private static final String[] algorithmNames;
    // decodes the obfuscated string constants, packed in two groups with different keys
    static {
        final String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int partLength = '\u0006';
        int index = -1;
        int key = 19;
        boolean lastGroup = false;
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ ((j % 7) != 0 ? ((j % 7) != 1 ? ((j % 7) != 2 ? ((j % 7) != 3 ? ((j % 7) != 4 ? ((j % 7) != 5 ? 1 : 74) : 92) : 73) : 63) : 68) : 41);
            }
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = packed.charAt(index);
                continue;
            }
            if (lastGroup) {
                break;
            }
            packed = "";
            length = packed.length();
            partLength = '\u000b';
            index = -1;
            key = 8;
            lastGroup = true;
        }
        algorithmNames = strings;
    }
    
    private static Signature createSignature(String alg, final Object o) throws Exception {
        try {
            if (o instanceof String) {
                return Signature.getInstance(alg, (String)o);
            }
            if (o instanceof Provider) {
                return Signature.getInstance(alg, (Provider)o);
            }
            return Signature.getInstance(alg);
        }
        catch (Exception ex) { throw ex; }
        
    }
    
    private static String signatureAlgorithmForSize(final int n) {
        final String hashAlgorithmForSize = hashAlgorithmForSize(n);
        return String.format(EcSignatures.algorithmNames[2], hashAlgorithmForSize);
    }
    
    private static String hashAlgorithmForSize(final int n) {
        int n2 = 256;
        if (PublicKeyCodec.Entry.getStrings() == null) {
            if (n > 256) {
                n2 = 384;
            }
            else {
                return EcSignatures.algorithmNames[0];
            }
        }
        if (n > n2) {
            return EcSignatures.algorithmNames[1];
        }
        return EcSignatures.algorithmNames[3];
    }
    
    private EcSignatures() {
    }
    
    public static Signature signatureFor(final PublicKey publicKey, final Object o) throws Exception {
        final Signature instance = createSignature(signatureAlgorithmFor(publicKey), o);
        instance.initVerify(publicKey);
        return instance;
    }
    
    public static Signature signatureFor(final PrivateKey privateKey, final Object o) throws Exception {
        final Signature instance = createSignature(signatureAlgorithmFor(privateKey), o);
        instance.initSign(privateKey);
        return instance;
    }
    
    public static String signatureAlgorithmFor(final PublicKey publicKey) {
        return signatureAlgorithmForSize(((ECPublicKey)publicKey).getParams().getCurve().getField().getFieldSize());
    }
    
    public static String hashAlgorithmFor(final PublicKey publicKey) {
        return hashAlgorithmForSize(((ECPublicKey)publicKey).getParams().getCurve().getField().getFieldSize());
    }
    
    public static String signatureAlgorithmFor(final PrivateKey privateKey) {
        return signatureAlgorithmForSize(((ECPrivateKey)privateKey).getParams().getCurve().getField().getFieldSize());
    }
}
