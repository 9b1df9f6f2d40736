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

    // decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (89 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            break;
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

    public PublicKey read(InputStream in) throws IOException {
        BigInteger p = MpintCodec.readValue(in);
        BigInteger q = MpintCodec.readValue(in);
        BigInteger g = MpintCodec.readValue(in);
        BigInteger y = MpintCodec.readValue(in);

        try {
            DSAPublicKeySpec publicKeySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory;
            try {
                if(provider instanceof String) keyFactory = KeyFactory.getInstance(strings[0], (String) provider);
                else if(provider instanceof Provider) keyFactory = KeyFactory.getInstance(strings[1], (Provider) provider);
                else keyFactory = KeyFactory.getInstance(strings[1]);
            } catch(Exception e) {
                throw(unwrapException(e));
            }
            KeyFactory kf = keyFactory;
            return kf.generatePublic(publicKeySpec);
        } catch(Exception e) {
            throw(new IOException(e));
        }
    }


    public void write(PublicKey publicKey, OutputStream out) throws IOException {
        DSAPublicKey dsaKey = (DSAPublicKey) publicKey;
        DSAParams params = dsaKey.getParams();
        MpintCodec.writeValue(params.getP(), out);
        MpintCodec.writeValue(params.getQ(), out);
        MpintCodec.writeValue(params.getG(), out);
        MpintCodec.writeValue(dsaKey.getY(), out);
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }
}
