package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.NamedEllipticCurveDomainParameters;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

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

public class EcPublicKeyCodec implements DataCodec<PublicKey> {
    private static final int uncompressedTag = 4;
    private final Object provider;
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (37 ^ mask));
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

    public static EcPublicKeyCodec codecFor(String provider) {
        return new EcPublicKeyCodec(provider);
    }

    public static EcPublicKeyCodec codecFor(Provider provider) {
        return new EcPublicKeyCodec(provider);
    }

    public static PublicKey readValue(String name, Object provider, InputStream in) throws IOException {
        byte[] encoded = StringCodec.readValue(in);
        String[] flags = PublicKeyCodec.Entry.getFlags();
        checkUncompressedTag(encoded);
        PublicKey publicKey;

        try {
            int componentLength = (encoded.length - 1) / 2;
            byte[] xBytes = ArrayUtils.copy(encoded, 1, new byte[componentLength]);
            byte[] yBytes = ArrayUtils.copy(encoded, 1 + componentLength, new byte[componentLength]);
            AlgorithmParameters parameters;
            try {
                if(provider instanceof String) parameters = AlgorithmParameters.getInstance(strings[0], (String) provider);
                else if(provider instanceof Provider)
                    parameters = AlgorithmParameters.getInstance(strings[1], (Provider) provider);
                else parameters = AlgorithmParameters.getInstance(strings[1]);
            } catch(Exception e) {
                throw(unwrapException(e));
            }
            AlgorithmParameters parameters2 = parameters;
            parameters2.init(new ECGenParameterSpec(NamedEllipticCurveDomainParameters.oidFor(name)));
            ECParameterSpec parameterSpec = parameters2.getParameterSpec(ECParameterSpec.class);
            ECPoint point = new ECPoint(new BigInteger(1, xBytes), new BigInteger(1, yBytes));
            ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(point, parameterSpec);
            KeyFactory keyFactory;
            try {
                if(provider instanceof String) keyFactory = KeyFactory.getInstance(strings[1], (String) provider);
                else if(provider instanceof Provider)
                    keyFactory = KeyFactory.getInstance(strings[1], (Provider) provider);
                else keyFactory = KeyFactory.getInstance(strings[1]);
            } catch(Exception e) {
                throw(unwrapException(e));
            }
            KeyFactory kf = keyFactory;
            publicKey = kf.generatePublic(publicKeySpec);
        } catch(Exception e) {
            throw(new IOException(e));
        }

        if(flags == null) {
            Parameters.setFlag("");
        }
        return publicKey;
    }

    public static void writeValue(PublicKey publicKey, OutputStream out) throws IOException {
        ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
        EllipticCurve curve = ecPublicKey.getParams().getCurve();
        int keySizeInBits = curve.getField().getFieldSize();
        int keySizeInBytes = (keySizeInBits + 7) / 8;
        ECPoint point = ecPublicKey.getW();
        byte[] xBytes = stripLeadingZeros(point.getAffineX().toByteArray());
        byte[] yBytes = stripLeadingZeros(point.getAffineY().toByteArray());
        byte[] encoded = new byte[1 + keySizeInBytes * 2];

        encoded[0] = 4;
        System.arraycopy(xBytes, 0, encoded, 1 + keySizeInBytes - xBytes.length, xBytes.length);
        System.arraycopy(yBytes, 0, encoded, 1 + keySizeInBytes + keySizeInBytes - yBytes.length, yBytes.length);
        StringCodec.writeValue(encoded, out);

        if(Parameters.getFlag() == null) {
            PublicKeyCodec.Entry.setFlags(new String[2]);
        }
    }

    private static void checkUncompressedTag(byte[] encoded) throws IOException {
        if(encoded[0] == 4) return;

        throw(new IOException(strings[2]));
    }

    private static byte[] stripLeadingZeros(byte[] value) {
        String[] flags = PublicKeyCodec.Entry.getFlags();
        int start = 0;

        while(true) {
            if(value[start] == 0) {
                ++start;
                if(flags == null) break;
                if(flags != null) continue;
            }
            if(start == 0) return value;
            break;
        }

        return ArrayUtils.copy(value, start, new byte[value.length - start]);
    }

    private EcPublicKeyCodec(Object provider) {
        this.provider = provider;
    }

    public PublicKey read(InputStream in) throws IOException {
        return readValue(StringCodec.readUsAsciiValue(in), provider, in);
    }


    public void write(PublicKey publicKey, OutputStream out) throws IOException {
        StringCodec.writeUsAsciiValue(NamedEllipticCurveDomainParameters.identifierFor(publicKey), out);
        writeValue(publicKey, out);
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }
}
