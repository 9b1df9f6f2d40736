package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.MpintCodec;
import com.elrorio.util.io.DataCodec;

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

public class DsaPublicKeyCodec implements DataCodec<PublicKey> {

    private final Object provider;
    private static final String[] strings;

    static {
        // decodes this class's string table
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0003';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (37 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        strings = decoded;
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
    public PublicKey read(InputStream is) throws IOException {
        BigInteger p = MpintCodec.readValue(is);
        BigInteger q = MpintCodec.readValue(is);
        BigInteger g = MpintCodec.readValue(is);
        BigInteger y = MpintCodec.readValue(is);
        try {
            DSAPublicKeySpec pubKeySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory;
            try {
                if (provider instanceof String) {
                    keyFactory = KeyFactory.getInstance(strings[0], (String) provider);
                } else if (provider instanceof Provider) {
                    keyFactory = KeyFactory.getInstance(strings[1], (Provider) provider);
                } else {
                    keyFactory = KeyFactory.getInstance(strings[1]);
                }
            } catch (Exception e) {
                throw e;
            }
            return keyFactory.generatePublic(pubKeySpec);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void write(PublicKey pk, OutputStream os) throws IOException {
        DSAPublicKey dsaPublicKey = (DSAPublicKey) pk;
        DSAParams dsaParams = dsaPublicKey.getParams();
        MpintCodec.writeValue(dsaParams.getP(), os);
        MpintCodec.writeValue(dsaParams.getQ(), os);
        MpintCodec.writeValue(dsaParams.getG(), os);
        MpintCodec.writeValue(dsaPublicKey.getY(), os);
    }
}
