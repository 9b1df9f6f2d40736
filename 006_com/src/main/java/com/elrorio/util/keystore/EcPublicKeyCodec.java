package com.elrorio.util.keystore;

import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.Exceptions;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Enumeration;
import java.util.Map;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;

public class EcPublicKeyCodec implements DataCodec<PublicKey> {

    private static final String[] STRINGS;

    static {
        String[] strings = new String[12];
        int count = unpack("", 56, '\b', strings, 0);
        unpack("", 106, '\u001b', strings, count);
        STRINGS = strings;
    }

    public static void writeKey(PublicKey key, OutputStream output) throws IOException {
        try {
            ECPublicKey ecKey = (ECPublicKey) key;

            ECPoint pubKey = ecKey.getW();
            // coordinates are written unsigned with the curve's field length
            int size = (ecKey.getParams().getCurve().getField().getFieldSize() + 7) / 8;
            byte[] x = toUnsigned(pubKey.getAffineX(), size);
            byte[] y = toUnsigned(pubKey.getAffineY(), size);
            byte[] parameters = new byte[x.length + y.length + 1];
            parameters[0] = UNCOMPRESSED_POINT_PREFIX;
            System.arraycopy(x, 0, parameters, 1, x.length);
            System.arraycopy(y, 0, parameters, x.length + 1, y.length);

            String curveOid = curveName(ecKey);
            IntStringCodec.writeBigEndianValue(String.format(STRINGS[6], curveOid), StandardCharsets.US_ASCII, output);
            IntStringCodec.writeBigEndianValue(curveOid, StandardCharsets.US_ASCII, output);
            IntByteArrayCodec.writeBigEndianValue(parameters, output);
        } catch (Throwable e) {
            throw Exceptions.wrap(e);
        }
    }

    public static PublicKey readKey(InputStream input, Provider provider) throws IOException {
        KeyPairRecord.getParameters();
        PublicKey publicKey;
        try {
            checkHeader(IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, input));

            String curveOid = IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, input);

            byte[] parameters = IntByteArrayCodec.readBigEndianValue(input);
            int half = (parameters.length - 1) / 2;
            byte[] x = ArrayFormatter.copy(parameters, 1, new byte[half]);
            byte[] y = ArrayFormatter.copy(parameters, 1 + half, new byte[half]);

            // parameters
            AlgorithmParameters algParams;
            try {
                algParams = provider != null ? AlgorithmParameters.getInstance(STRINGS[2], provider)
                                : AlgorithmParameters.getInstance(STRINGS[1]);
            } catch (Throwable e) {
                throw unwrap(e);
            }

            algParams.init(new ECGenParameterSpec(lookupCurveName(curveOid)));
            ECParameterSpec ecParams = algParams.getParameterSpec(ECParameterSpec.class);

            // public key
            ECPoint aECPoint = new ECPoint(new BigInteger(1, x), new BigInteger(1, y));
            ECPublicKeySpec keySpec = new ECPublicKeySpec(aECPoint, ecParams);

            KeyFactory keyFactory;
            try {
                keyFactory = provider != null ? KeyFactory.getInstance(STRINGS[1], provider)
                                : KeyFactory.getInstance(STRINGS[1]);
            } catch (Throwable e) {
                throw unwrap(e);
            }

            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Throwable e) {
            throw Exceptions.wrap(e);
        }
        if (Parameters.current() != null) {
            KeyPairRecord.setParameters(new Parameters[4]);
        }
        return publicKey;
    }

    private static void checkHeader(String key) throws IOException {
        try {
            if (!key.startsWith(STRINGS[4])) {
                throw new IOException(STRINGS[9] + key);
            }
        } catch (IOException e) {
            throw unwrap(e);
        }
    }

    public static EcPublicKeyCodec create() {
        return new EcPublicKeyCodec(null);
    }

    public static EcPublicKeyCodec createWithDefaultProvider() {
        return new EcPublicKeyCodec(ProviderSource.defaultProvider());
    }

    private static String lookupCurveName(String curveOid) {
        Parameters[] parameters = KeyPairRecord.getParameters();
        for (Map.Entry<String, String> entry : curveNames.entrySet()) {
            String value = entry.getValue();
            if (parameters != null)
                return value;
            if (value.equals(curveOid))
                return entry.getKey();
            if (parameters != null)
                break;
        }
        return curveOid;
    }

    public static String curveName(ECPublicKey key) {
        String curveOid = findCurveOid(EC5Util.convertSpec(key.getParams()));
        return curveNames.getOrDefault(curveOid, curveOid);
    }

    private static String findCurveOid(org.bouncycastle.jce.spec.ECParameterSpec ecParams) {
        Parameters[] parameters = KeyPairRecord.getParameters();
        for (Enumeration<String> names = ECNamedCurveTable.getNames(); names.hasMoreElements(); ) {
            String name = names.nextElement();
            X9ECParameters x9 = ECNamedCurveTable.getByName(name);
            if (x9.getN().equals(ecParams.getN()) && x9.getH().equals(ecParams.getH()) &&
                    x9.getCurve().equals(ecParams.getCurve()) && x9.getG().equals(ecParams.getG()))
                return ECNamedCurveTable.getOID(name).toString();
            if (parameters != null)
                break;
        }

        throw new IllegalArgumentException(String.format(STRINGS[10], ecParams));
    }

    // Left-pads or trims the two's-complement bytes to an unsigned value of the given length.
    private static byte[] toUnsigned(BigInteger value, int length) {
        byte[] bytes = value.toByteArray();
        byte[] result = new byte[length];
        int count = Math.min(bytes.length, length);
        System.arraycopy(bytes, bytes.length - count, result, length - count, count);
        return result;
    }

    private static final Map<String, String> curveNames = MapBuilder.mapOf(
            Pair.of(STRINGS[8], STRINGS[0]),
            Pair.of(STRINGS[5], STRINGS[3]),
            Pair.of(STRINGS[11], STRINGS[7])
    );
    private static final int UNCOMPRESSED_POINT_PREFIX = 0x04;
    private final Provider provider;

    public EcPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public void write(final PublicKey publicKey, final OutputStream output) throws IOException {
        writeKey(publicKey, output);
    }

    @Override
    public PublicKey read(final InputStream input) throws IOException {
        return readKey(input, provider);
    }

    // Returns the given exception as is.
    private static <T extends Throwable> T unwrap(T e) {
        return e;
    }

    // Splits a packed literal into length-prefixed entries and XOR-decodes each one.
    private static int unpack(String packed, int key, int firstLength, String[] target, int count) {
        int[] mask = {127, 86, 76, 126, 11, 84, 110};
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length())
                return count;
            length = packed.charAt(position);
        }
    }
}
