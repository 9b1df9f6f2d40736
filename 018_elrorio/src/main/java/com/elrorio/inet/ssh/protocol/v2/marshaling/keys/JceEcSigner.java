package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.PublicKey;

public class JceEcSigner implements Signer {

    private final Object provider;
    private static final String name = decodeString('.', toXorChars(""));

    public JceEcSigner(Object provider) {
        this.provider = provider;
    }

    @Override
    public Signature sign(byte[] data, PrivateKey key) throws Exception {
        String algorithm = KeyType.identifierFor(key);
        java.security.Signature signature = EcSignatures.signatureFor(key, provider);
        signature.update(data);

        byte[] signed = signature.sign();
        return new Signature(algorithm, signed);
    }

    @Override
    public void assertSignatureValid(byte[] data, PublicKey key, Signature signature) throws Exception {
        java.security.Signature verifier = EcSignatures.signatureFor(key, provider);
        try
        {
            verifier.update(data);
            if (!verifier.verify(signature.blob))
                throw new Signer.InvalidSignatureException();
        }
        catch (Exception e)
        {
            throw asException(e);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    private static Exception asException(Exception e) {
        return e;
    }

    private static char[] toXorChars(String src) {
        char[] result = src.toCharArray();
        if (result.length < 2)
            result[0] ^= 73;

        return result;
    }

    private static String decodeString(int key, char[] arr) {
        for(int i= 0, n= arr.length; i < n; ++i)
            arr[i]= (char)(arr[i] ^ (key ^ "It)u)mI".charAt(i % 7)));
        return new String(arr).intern();
    }
}
