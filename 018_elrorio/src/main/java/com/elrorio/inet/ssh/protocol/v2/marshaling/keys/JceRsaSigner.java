package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.ArrayUtils;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;

public class JceRsaSigner implements Signer {

    private final String algorithm;
    private final Object provider;
    private static final String[] names;
    static {
        // Decodes a length-prefixed string table.
        final String s= "";
        final String[] k= new String[2];
        int i= 0, n= s.length();
        char c= '\u0019';
        int j= -1;
        while (true) {
            j++;
            k[i++]= decodeString('\'', toXorChars(s.substring(j, j+c)));
            if ((j+= c) >= n)
                break;
            c= s.charAt(j);
        }
        names = k;
    }

    public static JceRsaSigner signerFor(String algorithm, String provider) {
        return new JceRsaSigner(algorithm, provider);
    }

    public static JceRsaSigner signerFor(String algorithm, Provider provider) {
        return new JceRsaSigner(algorithm, provider);
    }

    private JceRsaSigner(String algorithm, Object provider) {
        this.algorithm = String.format(names[1], algorithm);
        this.provider = provider;
    }

    @Override
    public Signature sign(byte[] data, PrivateKey key) throws Exception {
        java.security.Signature signature = createSignature();
        signature.initSign(key);
        signature.update(data);

        byte[] signed = signature.sign();
        return new Signature(KeyType.RSA.identifier, signed);
    }

    @Override
    public void assertSignatureValid(byte[] data, PublicKey key, Signature signature) throws Exception {
        java.security.Signature verifier = createSignature();
        verifier.initVerify(key);
        verifier.update(data);

        byte[] adjusted = adjust(signature.blob, key);
        try {
            if (!verifier.verify(adjusted)) {
                throw new Signer.InvalidSignatureException();
            }
        } catch (Exception e) {
            throw asException(e);
        }
    }

    public byte[] adjust(byte[] oldBlob, PublicKey key) {
        if (key instanceof RSAKey) {
            RSAKey rsaKey = (RSAKey) key;
            int bits = rsaKey.getModulus().bitLength();
            int inBits = oldBlob.length * 8;
            if (inBits < bits) {
                // need to pad
                int missing = bits - inBits;
                int nTrailingZeros = missing / 8;
                int newLen = oldBlob.length + nTrailingZeros;
                byte[] padded = new byte[newLen];
                return ArrayUtils.copy(oldBlob, 0, padded, nTrailingZeros, oldBlob.length);
            }
        }
        return oldBlob;
    }

    @Override
    public String toString() {
        return names[0] + algorithm + "\'}";
    }

    private java.security.Signature createSignature() throws Exception {
        try {
            if (provider instanceof String)
                return java.security.Signature.getInstance(algorithm, (String) provider);    // may throw NoSuchProviderException
        } catch (Exception e) {
            throw asException(e);
        }
        try {
            if (provider instanceof Provider)
                return java.security.Signature.getInstance(algorithm, (Provider) provider);
        } catch (Exception e) {
            throw asException(e);
        }
        return java.security.Signature.getInstance(algorithm);
    }

    private static Exception asException(Exception e) {
        return e;
    }

    private static char[] toXorChars(String src) {
        char[] result = src.toCharArray();
        if (result.length < 2)
            result[0] ^= 74;

        return result;
    }

    private static String decodeString(int key, char[] arr) {
        for(int i= 0, n= arr.length; i < n; ++i)
            arr[i]= (char)(arr[i] ^ (key ^ "KnUqP~J".charAt(i % 7)));
        return new String(arr).intern();
    }
}
