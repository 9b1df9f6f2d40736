package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.Serializer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class RsaPublicKeyCodec implements Serializer<PublicKey> {

    private static final String keyAlgorithm = fromScrambledChars(toScrambledChars(""));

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
    public PublicKey read(InputStream input) throws IOException {
        BigInteger exponent = MpintCodec.readValue(input);
        BigInteger modulus = MpintCodec.readValue(input);
        try {
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory keyFactory;
            if (provider instanceof String) {
                keyFactory = KeyFactory.getInstance(keyAlgorithm, (String) provider);
            } else if (provider instanceof Provider) {
                keyFactory = KeyFactory.getInstance(keyAlgorithm, (Provider) provider);
            } else {
                keyFactory = KeyFactory.getInstance(keyAlgorithm);
            }
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void write(PublicKey key, OutputStream output) throws IOException {
        RSAPublicKey rsaPublicKey = ((RSAPublicKey) key);
        MpintCodec.writeValue(rsaPublicKey.getPublicExponent(), output);
        MpintCodec.writeValue(rsaPublicKey.getModulus(), output);
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Restores a string by XOR-ing each character with a repeating five-value key.
    private static String fromScrambledChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
