package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.NamedEllipticCurveDomainParameters;
import com.elrorio.util.ArrayUtils;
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

/**
 * Encodes an EC public key as its curve identifier followed by a string holding
 * the byte 0x04 and the fixed-length x and y coordinates.
 */
public class EcPublicKeyCodec implements DataCodec<PublicKey> {

    private static final int uncompressedPointTag = 0x04;
    private final Object provider;
    private static final String[] strings;

    static {
        // decodes this class's string table
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '0';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (109 ^ mask));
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

    public static EcPublicKeyCodec codecFor(String provider) {
        return new EcPublicKeyCodec(provider);
    }

    public static EcPublicKeyCodec codecFor(Provider provider) {
        return new EcPublicKeyCodec(provider);
    }

    public static PublicKey readValue(String curveIdentifier, Object provider, InputStream is) throws IOException {
        byte[] keyBlob = StringCodec.readValue(is);
        checkPointFormat(keyBlob);
        try {
            int keyLength = (keyBlob.length - 1) / 2;
            byte[] x = ArrayUtils.copy(keyBlob, 1, new byte[keyLength]);
            byte[] y = ArrayUtils.copy(keyBlob, 1 + keyLength, new byte[keyLength]);
            AlgorithmParameters parameters;
            try {
                if (provider instanceof String) {
                    parameters = AlgorithmParameters.getInstance(strings[1], (String) provider);
                } else if (provider instanceof Provider) {
                    parameters = AlgorithmParameters.getInstance(strings[2], (Provider) provider);
                } else {
                    parameters = AlgorithmParameters.getInstance(strings[2]);
                }
            } catch (Exception e) {
                throw e;
            }
            parameters.init(new ECGenParameterSpec(NamedEllipticCurveDomainParameters.oidFor(curveIdentifier)));
            ECParameterSpec ecParameterSpec = parameters.getParameterSpec(ECParameterSpec.class);
            ECPoint w = new ECPoint(new BigInteger(1, x), new BigInteger(1, y));
            ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(w, ecParameterSpec);
            KeyFactory keyFactory;
            try {
                if (provider instanceof String) {
                    keyFactory = KeyFactory.getInstance(strings[2], (String) provider);
                } else if (provider instanceof Provider) {
                    keyFactory = KeyFactory.getInstance(strings[2], (Provider) provider);
                } else {
                    keyFactory = KeyFactory.getInstance(strings[2]);
                }
            } catch (Exception e) {
                throw e;
            }
            return keyFactory.generatePublic(publicKeySpec);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static void writeValue(PublicKey key, OutputStream os) throws IOException {
        ECPublicKey ecPublicKey = (ECPublicKey) key;
        int keyByteSize = (ecPublicKey.getParams().getCurve().getField().getFieldSize() + 7) / 8;
        ECPoint w = ecPublicKey.getW();
        byte[] x = stripLeadingZeros(w.getAffineX().toByteArray());
        byte[] y = stripLeadingZeros(w.getAffineY().toByteArray());
        byte[] blob = new byte[1 + 2 * keyByteSize];
        blob[0] = uncompressedPointTag;
        System.arraycopy(x, 0, blob, 1 + keyByteSize - x.length, x.length);
        System.arraycopy(y, 0, blob, 1 + keyByteSize + keyByteSize - y.length, y.length);
        StringCodec.writeValue(blob, os);
    }

    private static void checkPointFormat(byte[] value) throws IOException {
        if (value.length == 0 || value[0] != uncompressedPointTag) {
            throw new IOException(strings[0]);
        }
    }

    private static byte[] stripLeadingZeros(byte[] value) {
        int i = 0;
        while (value[i] == 0) {
            i++;
        }
        return i != 0 ? ArrayUtils.copy(value, i, new byte[value.length - i]) : value;
    }

    private EcPublicKeyCodec(Object provider) {
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream is) throws IOException {
        String curveIdentifier = StringCodec.readUsAsciiValue(is);
        return readValue(curveIdentifier, provider, is);
    }

    @Override
    public void write(PublicKey key, OutputStream os) throws IOException {
        String curveIdentifier = NamedEllipticCurveDomainParameters.identifierFor(key);
        StringCodec.writeUsAsciiValue(curveIdentifier, os);
        writeValue(key, os);
    }
}
