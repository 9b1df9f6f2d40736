package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.NamedEllipticCurveDomainParameters;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;

public class EcPublicKeyCodec implements Codec<PublicKey> {

    private static final int POINT_PREFIX = 0x04;

    private final Object provider;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '0';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int seed = 16;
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
                        key = 7;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 119;
                        break;
                    case 4:
                        key = 72;
                        break;
                    case 5:
                        key = 74;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ key));
                position++;
            }
        }
    }

    public static EcPublicKeyCodec codecFor(String provider) {
        return new EcPublicKeyCodec(provider);
    }

    public static EcPublicKeyCodec codecFor(Provider provider) {
        return new EcPublicKeyCodec(provider);
    }

    public static PublicKey readValue(String identifier, Object provider, InputStream in) throws IOException {
        byte[] publicPointEncoded = StringCodec.readValue(in);
        checkUncompressed(publicPointEncoded);
        try {
            int fLength = (publicPointEncoded.length - 1) / 2;
            byte[] x = ArrayUtil.copy(publicPointEncoded, 1, new byte[fLength]);
            byte[] y = ArrayUtil.copy(publicPointEncoded, 1 + fLength, new byte[fLength]);

            AlgorithmParameters params;
            if (provider instanceof String) {
                params = AlgorithmParameters.getInstance(strings[2], (String) provider);
            } else if (provider instanceof Provider) {
                params = AlgorithmParameters.getInstance(strings[1], (Provider) provider);
            } else {
                params = AlgorithmParameters.getInstance(strings[1]);
            }

            params.init(new ECGenParameterSpec(NamedEllipticCurveDomainParameters.oidFor(identifier)));
            ECParameterSpec spec = params.getParameterSpec(ECParameterSpec.class);

            ECPoint point = new ECPoint(new BigInteger(1, x), new BigInteger(1, y));
            ECPublicKeySpec keySpec = new ECPublicKeySpec(point, spec);

            KeyFactory keyFactory;
            if (provider instanceof String) {
                keyFactory = KeyFactory.getInstance(strings[1], (String) provider);
            } else if (provider instanceof Provider) {
                keyFactory = KeyFactory.getInstance(strings[1], (Provider) provider);
            } else {
                keyFactory = KeyFactory.getInstance(strings[1]);
            }

            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static void writeValue(PublicKey key, OutputStream out) throws IOException {
        ECPublicKey ecKey = (ECPublicKey) key;
        EllipticCurve c = ecKey.getParams().getCurve();
        int fLength = (c.getField().getFieldSize() + 7) / 8;
        ECPoint point = ecKey.getW();
        byte[] x = stripLeadingZeros(point.getAffineX().toByteArray());
        byte[] y = stripLeadingZeros(point.getAffineY().toByteArray());
        byte[] publicPoint = new byte[fLength * 2 + 1];
        publicPoint[0] = POINT_PREFIX;
        System.arraycopy(x, 0, publicPoint, 1 + fLength - x.length, x.length);
        System.arraycopy(y, 0, publicPoint, 1 + fLength + fLength - y.length, y.length);
        StringCodec.writeValue(publicPoint, out);
    }

    // Codec

    @Override
    public PublicKey read(InputStream in) throws IOException {
        String identifier = StringCodec.readUsAsciiValue(in);
        return readValue(identifier, provider, in);
    }

    @Override
    public void write(PublicKey key, OutputStream out) throws IOException {
        StringCodec.writeUsAsciiValue(NamedEllipticCurveDomainParameters.identifierFor(key), out);
        writeValue(key, out);
    }

    // private

    private static void checkUncompressed(byte[] publicPointEncoded) throws IOException {
        if (publicPointEncoded[0] != POINT_PREFIX) {
            throw new IOException(strings[0]);
        }
    }

    private static byte[] stripLeadingZeros(byte[] encoded) {
        int i = 0;
        while (encoded[i] == 0) i++;
        if (i == 0) return encoded;
        return ArrayUtil.copy(encoded, i, new byte[encoded.length - i]);
    }

    private EcPublicKeyCodec(Object provider) {
        this.provider = provider;
    }

}
