package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.NamedEllipticCurveDomainParameters;
import com.elrorio.util.ByteArrays;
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

public class EcPublicKeyCodec implements Codec<PublicKey> {

    private static final int uncompressedTag = 0x04;

    private final Object provider;
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 79;
                        break;
                    case 4:
                        key = 127;
                        break;
                    case 5:
                        key = 36;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (63 ^ key));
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

    public static EcPublicKeyCodec codecFor(String provider) {
        return new EcPublicKeyCodec(provider);
    }

    public static EcPublicKeyCodec codecFor(Provider provider) {
        return new EcPublicKeyCodec(provider);
    }

    public static PublicKey readValue(String identifier, Object provider, InputStream in) throws IOException {
        byte[] bytes = StringCodec.readValue(in);
        checkUncompressed(bytes);
        try {
            int len = (bytes.length - 1) / 2;
            byte[] x = ByteArrays.arrayCopy(bytes, 1, new byte[len]);
            byte[] y = ByteArrays.arrayCopy(bytes, 1 + len, new byte[len]);
            AlgorithmParameters parameters = provider instanceof String ? AlgorithmParameters.getInstance(strings[0], (String) provider) :
                                             provider instanceof Provider ? AlgorithmParameters.getInstance(strings[2], (Provider) provider) :
                                                                            AlgorithmParameters.getInstance(strings[2]);
            parameters.init(new ECGenParameterSpec(NamedEllipticCurveDomainParameters.oidFor(identifier)));
            ECParameterSpec ecParameters = parameters.getParameterSpec(ECParameterSpec.class);
            ECPoint e = new ECPoint(new BigInteger(1, x), new BigInteger(1, y));
            ECPublicKeySpec spec = new ECPublicKeySpec(e, ecParameters);
            KeyFactory factory = provider instanceof String ? KeyFactory.getInstance(strings[2], (String) provider) :
                                 provider instanceof Provider ? KeyFactory.getInstance(strings[2], (Provider) provider) :
                                                                KeyFactory.getInstance(strings[2]);
            return factory.generatePublic(spec);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static void writeValue(PublicKey value, OutputStream out) throws IOException {
        ECPublicKey key = (ECPublicKey) value;
        int fieldLen = (key.getParams().getCurve().getField().getFieldSize() + 7) / 8;
        ECPoint w = key.getW();
        byte[] rawX = stripLeadingZeros(w.getAffineX().toByteArray());
        byte[] rawY = stripLeadingZeros(w.getAffineY().toByteArray());
        byte[] point = new byte[1 + fieldLen * 2];
        point[0] = uncompressedTag;
        System.arraycopy(rawX, 0, point, 1 + fieldLen - rawX.length, rawX.length);
        System.arraycopy(rawY, 0, point, 1 + fieldLen + fieldLen - rawY.length, rawY.length);
        StringCodec.writeValue(point, out);
    }

    private EcPublicKeyCodec(Object provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        String identifier = StringCodec.readUsAsciiValue(in);
        return readValue(identifier, provider, in);
    }

    @Override
    public void write(PublicKey value, OutputStream out) throws IOException {
        String oid = NamedEllipticCurveDomainParameters.identifierFor(value);
        StringCodec.writeUsAsciiValue(oid, out);
        writeValue(value, out);
    }

    private static void checkUncompressed(byte[] bytes) throws IOException {
        if (bytes[0] != uncompressedTag) {
            throw new IOException(strings[1]);
        }
    }

    private static byte[] stripLeadingZeros(byte[] value) {
        int i = 0;
        while (value[i] == 0) {
            i++;
        }
        if (i != 0) {
            byte[] ret = new byte[value.length - i];
            return ByteArrays.arrayCopy(value, i, ret);
        } else {
            return value;
        }
    }

}
