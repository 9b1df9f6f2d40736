package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.ArrayUtils;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.NamedEllipticCurveDomainParameters;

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

public class EcPublicKeyCodec implements ReadableCodec<PublicKey> {

    private static final int uncompressedTag = 0x4;

    public static EcPublicKeyCodec codecFor(String provider) {
        return new EcPublicKeyCodec(provider);
    }

    public static EcPublicKeyCodec codecFor(Provider provider) {
        return new EcPublicKeyCodec(provider);
    }

    public static PublicKey readValue(String identifier, Object source, InputStream in) throws IOException {
        byte[] encoded = StringCodec.readValue(in);
        final boolean right = PublicKeyCodec.Entry.isSecondaryFlag();
        checkUncompressedTag(encoded);
        PublicKey key;
        try  {
            int keyByteLength = (encoded.length - 1) / 2;
            byte[] x = ArrayUtils.copy(encoded, 1, new byte[keyByteLength]);
            byte[] y = ArrayUtils.copy(encoded, 1 + keyByteLength, new byte[keyByteLength]);

            AlgorithmParameters parameters = null;
            try {
                if (source instanceof String) {
                    parameters = AlgorithmParameters.getInstance(messages[1], (String) source);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            try {
                if (source instanceof Provider) {
                    parameters = AlgorithmParameters.getInstance(messages[0], (Provider) source);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            if (parameters == null) {
                parameters = AlgorithmParameters.getInstance(messages[0]);
            }
            parameters.init(new ECGenParameterSpec(NamedEllipticCurveDomainParameters.oidFor(identifier)));
            ECParameterSpec parameterSpec = parameters.getParameterSpec(ECParameterSpec.class);

            ECPoint point = new ECPoint(new BigInteger(1, x), new BigInteger(1, y));
            ECPublicKeySpec keySpec = new ECPublicKeySpec(point, parameterSpec);

            KeyFactory keyFactory = null;
            try {
                if (source instanceof String) {
                    keyFactory = KeyFactory.getInstance(messages[0], (String) source);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            try {
                if (source instanceof Provider) {
                    keyFactory = KeyFactory.getInstance(messages[0], (Provider) source);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            if (keyFactory == null) {
                keyFactory = KeyFactory.getInstance(messages[0]);
            }

            key = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (right) {
            Message.setFlag(Message.isFlagSet());
        }
        return key;
    }

    private static void checkUncompressedTag(byte[] encoded) throws IOException {
        if (encoded[0] != uncompressedTag) {
            throw new IOException(messages[2]);
        }
    }

    public static void writeValue(PublicKey key, OutputStream out) throws IOException {
        ECPublicKey ecKey = (ECPublicKey) key;
        int coordinateLength = (ecKey.getParams().getCurve().getField().getFieldSize()+7)/8;
		final boolean left = PublicKeyCodec.Entry.isPrimaryFlag();
        ECPoint point = ecKey.getW();
        byte[] x = stripLeadingZeros(point.getAffineX().toByteArray());
        byte[] y = stripLeadingZeros(point.getAffineY().toByteArray());
        byte[] encoded = new byte[1 + coordinateLength * 2];
        encoded[0] = uncompressedTag;
        System.arraycopy(x, 0, encoded, 1 + coordinateLength - x.length, x.length);
        System.arraycopy(y, 0, encoded, 1 + coordinateLength + coordinateLength - y.length, y.length);
        StringCodec.writeValue(encoded, out);
        if (!Message.isFlagSet()) {
            return;
        }
        PublicKeyCodec.Entry.setPrimaryFlag(!left);
    }

    private static byte[] stripLeadingZeros(byte[] x) {
		final boolean right = PublicKeyCodec.Entry.isSecondaryFlag();
		int index = 0;
        while (x[index] == 0) {
            index++;
            if (right) break;
        }
        return index == 0 ? x : ArrayUtils.copy(x, index, new byte[x.length-index]);
    }

    private final Object source;

    private EcPublicKeyCodec(Object source) {
        this.source = source;
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        String identifier = StringCodec.readUsAsciiValue(in);
        return readValue(identifier, source, in);
    }

    @Override
    public void write(PublicKey key, OutputStream out) throws IOException {
        String identifier = NamedEllipticCurveDomainParameters.identifierFor(key);
        StringCodec.writeUsAsciiValue(identifier, out);
        writeValue(key, out);
    }

	/****************** Private Methods *******************/
	private static Exception passThrough(Exception ex) { return ex; }
	
    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        int decodedIndex = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0002';
        int index = -1;
        // packed holds length-prefixed parts
        while (true) {
            index++;
            decoded[decodedIndex++] = decode(15, toChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(index);
        }
        messages = decoded;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int shift;
            switch (index % 7) {
                case 0:
                    shift = 88;
                    break;
                case 1:
                    shift = 77;
                    break;
                case 2:
                    shift = 38;
                    break;
                case 3:
                    shift = 28;
                    break;
                case 4:
                    shift = 86;
                    break;
                case 5:
                    shift = 64;
                    break;
                default:
                    shift = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ shift));
        }
        return new String(chars).intern();
    }
}
