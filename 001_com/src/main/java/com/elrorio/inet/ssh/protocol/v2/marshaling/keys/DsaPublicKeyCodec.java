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
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

/**
 * Codec for reading and writing DSA public keys.
 *
 */
public class DsaPublicKeyCodec implements Codec<PublicKey> {

    private static final String algorithm;
    private static final String[] strings;

    // Decodes the string constants used by this class.
    static {
        String encoded = "";
        int length = encoded.length();
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 85;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 68;
                        break;
                    case 4:
                        key = 92;
                        break;
                    case 5:
                        key = 22;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (22 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
        algorithm = strings[0];
    }

    private final Object provider;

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
    public PublicKey read(InputStream inputStream) throws IOException {
        BigInteger p = MpintCodec.readValue(inputStream);
        BigInteger q = MpintCodec.readValue(inputStream);
        BigInteger g = MpintCodec.readValue(inputStream);
        BigInteger y = MpintCodec.readValue(inputStream);
        try {
            DSAPublicKeySpec pks = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory = provider instanceof String ? KeyFactory.getInstance(strings[1], (String) provider) : provider instanceof Provider ? KeyFactory.getInstance(algorithm, (Provider) provider) : KeyFactory.getInstance(algorithm);
            return keyFactory.generatePublic(pks);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void write(PublicKey publicKey, OutputStream outputstream) throws IOException {
        DSAPublicKey dpk = (DSAPublicKey) publicKey;
        DSAParams dp = dpk.getParams();

        MpintCodec.writeValue(dp.getP(), outputstream);
        MpintCodec.writeValue(dp.getQ(), outputstream);
        MpintCodec.writeValue(dp.getG(), outputstream);
        MpintCodec.writeValue(dpk.getY(), outputstream);
    }
}
