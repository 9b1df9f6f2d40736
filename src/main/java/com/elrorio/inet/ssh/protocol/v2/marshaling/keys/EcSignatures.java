package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

public class EcSignatures {

    private static final String[] algorithmNames;
    static {
        // Decodes two length-prefixed string tables, the first with key 64, the second with key 60.
        final String[] k= new String[4];
        int i= 0;
        String s= "";
        int n= s.length();
        char c= '\u000b';
        int j= -1;
        int key= '@';
        boolean second= false;
        while (true) {
            j++;
            k[i++]= decodeString(key, toXorChars(s.substring(j, j+c)));
            if ((j+= c) < n) {
                c= s.charAt(j);
                continue;
            }
            if (second)
                break;
            second= true;
            s= "";
            n= s.length();
            c= '\u0006';
            j= -1;
            key= '<';
        }
        algorithmNames = k;
    }

    private EcSignatures() {
        //no-op
    }

    public static Signature signatureFor(PublicKey publicKey, Object provider) throws Exception {
        Signature signature = createSignature(signatureAlgorithmFor(publicKey), provider);
        signature.initVerify(publicKey);

        return signature;
    }

    /**
     * Signature algorithm for the public key, chosen by the curve's field size.
     */
    public static String signatureAlgorithmFor(PublicKey publicKey) {
        int fieldSize = ((ECPublicKey) publicKey).getParams().getCurve().getField().getFieldSize();

        String algorithm = algorithmForKeySize(fieldSize);
        return algorithm;
    }

    public static String hashAlgorithmFor(PublicKey publicKey) {
        int fieldSize = ((ECPublicKey) publicKey).getParams().getCurve().getField().getFieldSize();

        String hashName = hashNameForKeySize(fieldSize);
        return hashName;
    }

    /**
     * Signature algorithm for the private key, chosen by the curve's field size.
     */
    public static String signatureAlgorithmFor(PrivateKey privateKey) {
        java.security.interfaces.ECPrivateKey ecPrivateKey =
                (java.security.interfaces.ECPrivateKey) privateKey;
        int fieldSize = ecPrivateKey.getParams().getCurve().getField().getFieldSize();

        String algorithm = algorithmForKeySize(fieldSize);
        return algorithm;
    }

    public static Signature signatureFor(PrivateKey privateKey, Object provider) throws Exception {
        Signature signature = createSignature(signatureAlgorithmFor(privateKey), provider);
        signature.initSign(privateKey);

        return signature;
    }

    private static Signature createSignature(String algorithmName, Object provider) throws Exception {
        try {
            if (provider instanceof String)
                return Signature.getInstance(algorithmName, (String) provider);   // may throw NoSuchProviderException
        } catch (Exception e) {
            throw asException(e);
        }

        try {
            if (provider instanceof Provider)
                return Signature.getInstance(algorithmName, (Provider) provider);
        } catch (Exception e) {
            throw asException(e);
        }

        return Signature.getInstance(algorithmName);
    }

    private static String algorithmForKeySize(int keySize) {
        final String hashName = hashNameForKeySize(keySize);
        return (String.format(algorithmNames[0], hashName));
    }

    private static String hashNameForKeySize(int keySize) {
        if (keySize <= 256)
            return algorithmNames[3];
        else if (keySize <= 384)
            return algorithmNames[1];
        else
            return algorithmNames[2];
    }

    private static Exception asException(Exception e) {
        return e;
    }

    private static char[] toXorChars(String src) {
        char[] result = src.toCharArray();
        if (result.length < 2)
            result[0] ^= 19;

        return result;
    }

    private static String decodeString(int key, char[] arr) {
        for(int i= 0, n= arr.length; i < n; ++i)
            arr[i]= (char)(arr[i] ^ (key ^ "VS]kq=\u0013".charAt(i % 7)));
        return new String(arr).intern();
    }
}
