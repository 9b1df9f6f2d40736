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

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int seed = 78;
            int position = 0;
            while (true) {
                if (charCount <= position) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                int key;
                switch (position % 7) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 18;
                        break;
                    case 4:
                        key = 79;
                        break;
                    case 5:
                        key = 41;
                        break;
                    default:
                        key = 18;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ key));
                position++;
            }
        }
    }

    public static DsaPublicKeyCodec codecFor(String provider) {
        return new DsaPublicKeyCodec(provider);
    }

    public static DsaPublicKeyCodec codecFor(Provider provider) {
        return new DsaPublicKeyCodec(provider);
    }

    // private

    private DsaPublicKeyCodec(Object provider) {
        this.provider = provider;
    }

    // Codec

    @Override
    public PublicKey read(InputStream in) throws IOException {
        BigInteger p = MpintCodec.readValue(in);
        BigInteger q = MpintCodec.readValue(in);
        BigInteger g = MpintCodec.readValue(in);
        BigInteger y = MpintCodec.readValue(in);
        try {
            DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory;
            if (provider instanceof String) {
                keyFactory = KeyFactory.getInstance(strings[0], (String) provider);
            } else if (provider instanceof Provider) {
                keyFactory = KeyFactory.getInstance(strings[1], (Provider) provider);
            } else {
                keyFactory = KeyFactory.getInstance(strings[1]);
            }
            return keyFactory.generatePublic(spec);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void write(PublicKey key, OutputStream out) throws IOException {
        DSAPublicKey dsaKey = (DSAPublicKey) key;
        DSAParams params = dsaKey.getParams();
        MpintCodec.writeValue(params.getP(), out);
        MpintCodec.writeValue(params.getQ(), out);
        MpintCodec.writeValue(params.getG(), out);
        MpintCodec.writeValue(dsaKey.getY(), out);
    }

}
