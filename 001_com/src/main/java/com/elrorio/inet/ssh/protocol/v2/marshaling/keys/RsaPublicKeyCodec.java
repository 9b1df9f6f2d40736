package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.util.Choice.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public class RsaPublicKeyCodec implements Codec<PublicKey> {

    private static final String keyAlgorithm;
    private final Object provider;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (109 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
        keyAlgorithm = strings[1];
    }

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
        BigInteger e = MpintCodec.readValue(in);
        BigInteger modulus = MpintCodec.readValue(in);
        try {
            RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, e);
            KeyFactory keyFactory;
            if (provider instanceof String) keyFactory = KeyFactory.getInstance(strings[0], (String) provider); else if (provider instanceof Provider) keyFactory = KeyFactory.getInstance(strings[1], (Provider) provider); else keyFactory = KeyFactory.getInstance(strings[1]);
            return keyFactory.generatePublic(spec);
        } catch(Exception e1) {
            throw new IOException(e1);
        }
    }

    @Override
    public void write(PublicKey pk, OutputStream out) throws IOException {
        RSAPublicKey rsa = (RSAPublicKey) pk;
        MpintCodec.writeValue(rsa.getPublicExponent(), out);
        MpintCodec.writeValue(rsa.getModulus(), out);
    }
}
