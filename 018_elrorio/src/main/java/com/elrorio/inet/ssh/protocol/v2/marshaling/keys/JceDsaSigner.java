package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

public class JceDsaSigner implements Signer {

    private final String algorithmName;
    private final Object provider;
    private static final String[] names;
    static {
        // Decodes a length-prefixed string table.
        final String s= "";
        final String[] k= new String[2];
        int i= 0, n= s.length();
        char c= '\t';
        int j= -1;
        while (true) {
            j++;
            k[i++]= decodeString('7', toXorChars(s.substring(j, j+c)));
            if ((j+= c) >= n)
                break;
            c= s.charAt(j);
        }
        names = k;
    }

    public static JceDsaSigner signerFor(String algorithmName, String provider) {
        return new JceDsaSigner(algorithmName, provider);
    }

    public static JceDsaSigner signerFor(String algorithmName, Provider provider) {
        return new JceDsaSigner(algorithmName, provider);
    }

    private JceDsaSigner(String algorithmName, Object provider) {
        this.algorithmName = String.format(names[0], algorithmName);
        this.provider = provider;
    }

    @Override
    public Signature sign(byte[] data, PrivateKey key) throws Exception {
        java.security.Signature signature = createSignature();
        signature.initSign(key);
        signature.update(data);

        byte[] signed = signature.sign();
        return new Signature(KeyType.DSA.identifier, signed);
    }

    @Override
    public void assertSignatureValid(byte[] data, PublicKey key, Signature signature) throws Exception {
        java.security.Signature verifier = createSignature();
        try
        {
            verifier.initVerify(key);
            verifier.update(data);
            if (!verifier.verify(signature.blob)) {
                throw new Signer.InvalidSignatureException();
            }
        }
        catch (Exception e)
        {
            throw asException(e);
        }
    }

    @Override
    public String toString() {
        return names[1] + algorithmName + "\'}";
    }

    private java.security.Signature createSignature() throws Exception {
        try {
            if (provider instanceof String)
                return java.security.Signature.getInstance(algorithmName, (String) provider);    // may throw NoSuchProviderException
        } catch (Exception e) {
            throw asException(e);
        }
        try {
            if (provider instanceof Provider)
                return java.security.Signature.getInstance(algorithmName, (Provider) provider);
        } catch (Exception e) {
            throw asException(e);
        }
        return java.security.Signature.getInstance(algorithmName);
    }

    private static Exception asException(Exception e) {
        return e;
    }

    private static char[] toXorChars(String src) {
        char[] result = src.toCharArray();
        if (result.length < 2)
            result[0] ^= 8;

        return result;
    }

    private static String decodeString(int key, char[] arr) {
        for(int i= 0, n= arr.length; i < n; ++i)
            arr[i]= (char)(arr[i] ^ (key ^ ",\u00079\u001d\r\u0015\b".charAt(i % 7)));
        return new String(arr).intern();
    }
}
