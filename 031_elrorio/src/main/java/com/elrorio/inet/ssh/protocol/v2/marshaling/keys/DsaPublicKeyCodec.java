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
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class DsaPublicKeyCodec implements Serializer<PublicKey> {
    private final Object provider;

    public static DsaPublicKeyCodec codecFor(String providerName) {
        return new DsaPublicKeyCodec(providerName);
    }

    public static DsaPublicKeyCodec codecFor(Provider provider) {
        return new DsaPublicKeyCodec(provider);
    }

    private DsaPublicKeyCodec(Object provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream stream) throws IOException {
        BigInteger p = MpintCodec.readValue(stream);
        BigInteger q = MpintCodec.readValue(stream);
        BigInteger g = MpintCodec.readValue(stream);
        BigInteger y = MpintCodec.readValue(stream);

        try {
            DSAPublicKeySpec keySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory = provider instanceof String ?
                    KeyFactory.getInstance(algorithmName, (String) provider) :
                    provider instanceof Provider ?
                            KeyFactory.getInstance(algorithmName, (Provider) provider) :
                            KeyFactory.getInstance(algorithmName);
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void write(PublicKey key, OutputStream stream) throws IOException {
        DSAPublicKey dsa = (DSAPublicKey) key;
        DSAParams params = dsa.getParams();
        MpintCodec.writeValue(params.getP(), stream);
        MpintCodec.writeValue(params.getQ(), stream);
        MpintCodec.writeValue(params.getG(), stream);
        MpintCodec.writeValue(dsa.getY(), stream);
    }

    private static final String algorithmName = decrypt(toXorChars(""));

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
                    key = 4;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
