package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.ReadWriter;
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

public class DsaPublicKeyCodec implements ReadWriter<PublicKey> {

    private static final String algorithmName = decodeString(toXoredChars(""));
    private final Object source;

    public static DsaPublicKeyCodec codecFor(String provider) {
        return new DsaPublicKeyCodec(provider);
    }

    public static DsaPublicKeyCodec codecFor(Provider provider) {
        return new DsaPublicKeyCodec(provider);
    }

    private DsaPublicKeyCodec(Object source) {
        this.source = source;
    }

    @Override
    public PublicKey read(InputStream input) throws IOException {
        BigInteger p = MpintCodec.readValue(input);
        BigInteger q = MpintCodec.readValue(input);
        BigInteger g = MpintCodec.readValue(input);
        BigInteger y = MpintCodec.readValue(input);

        try {
            DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory;
            if (source instanceof String)
                keyFactory = KeyFactory.getInstance(algorithmName, (String) source);
            else if (source instanceof Provider)
                keyFactory = KeyFactory.getInstance(algorithmName, (Provider) source);
            else
                keyFactory = KeyFactory.getInstance(algorithmName);
            return keyFactory.generatePublic(spec);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void write(PublicKey publicKey, OutputStream output) throws IOException {
        DSAPublicKey key = (DSAPublicKey) publicKey;
        DSAParams params = key.getParams();
        MpintCodec.writeValue(params.getP(), output);
        MpintCodec.writeValue(params.getQ(), output);
        MpintCodec.writeValue(params.getG(), output);
        MpintCodec.writeValue(key.getY(), output);
    }

    private static char[] toXoredChars(String str) {
        char[] targetChars = str.toCharArray();
        if (targetChars.length < 2) targetChars[0] ^= 'm';
        return targetChars;
    }

    // XOR-decodes the characters with a rotating five-value key
    private static String decodeString(char[] targetChars) {
        for (int index = 0; index < targetChars.length; index++) {
            char decodingConst;
            switch (index % 5) {
                case 0:
                    decodingConst = '\u001d';
                    break;
                case 1:
                    decodingConst = 'F';
                    break;
                case 2:
                    decodingConst = '\u001a';
                    break;
                default:
                    decodingConst = 'm';
            }

            targetChars[index] = (char) (targetChars[index] ^ decodingConst);
        }

        return new String(targetChars).intern();
    }
}
