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
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class DsaPublicKeyCodec implements Codec<PublicKey> {

    private final Object provider;
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0003';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 41;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 83;
                        break;
                    case 4:
                        key = 65;
                        break;
                    case 5:
                        key = 50;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (72 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    public static DsaPublicKeyCodec codecFor(String provider) {
        return new DsaPublicKeyCodec(provider);
    }

    public static DsaPublicKeyCodec codecFor(Provider provider) {
        return new DsaPublicKeyCodec(provider);
    }

    private DsaPublicKeyCodec(Object provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        BigInteger p = MpintCodec.readValue(in);
        BigInteger q = MpintCodec.readValue(in);
        BigInteger g = MpintCodec.readValue(in);
        BigInteger y = MpintCodec.readValue(in);
        try {
            DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory factory = provider instanceof String ? KeyFactory.getInstance(strings[0], (String) provider) :
                                 provider instanceof Provider ? KeyFactory.getInstance(strings[1], (Provider) provider) :
                                                                KeyFactory.getInstance(strings[1]);
            return factory.generatePublic(spec);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void write(PublicKey value, OutputStream out) throws IOException {
        DSAPublicKey key = (DSAPublicKey) value;
        DSAParams parameters = key.getParams();
        MpintCodec.writeValue(parameters.getP(), out);
        MpintCodec.writeValue(parameters.getQ(), out);
        MpintCodec.writeValue(parameters.getG(), out);
        MpintCodec.writeValue(key.getY(), out);
    }

}
