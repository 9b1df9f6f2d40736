package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.ReadWriter;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class RsaPublicKeyCodec implements ReadWriter<PublicKey> {

    private static final String algorithm = decode(toChars(""));

    private final Object provider;

    public static RsaPublicKeyCodec codecFor(String provider) {
        return new RsaPublicKeyCodec(provider);
    }

    public static RsaPublicKeyCodec codecFor(Provider provider) {
        return new RsaPublicKeyCodec(provider);
    }

    private RsaPublicKeyCodec(Object provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        BigInteger exponent = MpintCodec.readValue(in);
        BigInteger modulus = MpintCodec.readValue(in);
        try {
            RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory factory = getInstance();
            return factory.generatePublic(spec);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void write(PublicKey publicKey, OutputStream out) throws IOException {
        RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
        MpintCodec.writeValue(rsaPublicKey.getPublicExponent(), out);
        MpintCodec.writeValue(rsaPublicKey.getModulus(), out);
    }

    private KeyFactory getInstance() throws NoSuchAlgorithmException, NoSuchProviderException {
        if (provider instanceof String) {
            return KeyFactory.getInstance(algorithm, (String) provider);
        }
        else if (provider instanceof Provider) {
            return KeyFactory.getInstance(algorithm, (Provider) provider);
        }
        else {
            return KeyFactory.getInstance(algorithm);
        }
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (1 >= chars.length) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode(char[] ciphertext) {
        char[] plaintext = ciphertext;
        for (int index = 0, length = plaintext.length; index < length; index++) {
            plaintext[index] ^= (index % 5) == 0 ? 106 : (index % 5) == 1 ? 94 : (index % 5) == 2 ? 44 : (index % 5) == 3 ? 17 : 3;
        }
        return new String(plaintext).intern();
    }

}
