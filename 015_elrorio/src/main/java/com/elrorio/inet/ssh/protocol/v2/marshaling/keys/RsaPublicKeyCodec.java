package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class RsaPublicKeyCodec implements Codec<PublicKey>{

    private static final String keyFactoryAlgorithm;

    // The string is stored XOR-masked and unmasked on class load.
    static {
        keyFactoryAlgorithm = decode("");
    }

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
    public PublicKey read(InputStream is) throws IOException {
        BigInteger exponent = MpintCodec.readValue(is);
        BigInteger modulus = MpintCodec.readValue(is);
        try {
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory keyFactory;
            if (provider instanceof String) {
                keyFactory = KeyFactory.getInstance(keyFactoryAlgorithm, (String)provider);
            } else if (provider instanceof Provider) {
                keyFactory = KeyFactory.getInstance(keyFactoryAlgorithm, (Provider)provider);
            } else {
                keyFactory = KeyFactory.getInstance(keyFactoryAlgorithm);
            }
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void write(PublicKey t, OutputStream os) throws IOException {
        RSAPublicKey rsaPublicKey = (RSAPublicKey)t;
        MpintCodec.writeValue(rsaPublicKey.getPublicExponent(), os);
        MpintCodec.writeValue(rsaPublicKey.getModulus(), os);
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 34;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
