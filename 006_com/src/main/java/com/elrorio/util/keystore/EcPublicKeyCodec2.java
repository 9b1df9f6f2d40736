package com.elrorio.util.keystore;

import com.elrorio.util.ByteArrayUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.ThrowableUtil;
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

/**
 * Codec for EC public keys.
 * <p>
 * The key type is written first, followed by the curve name and the point,
 * each as a length-prefixed big-endian value.
 * <pre>
 *   point = [ 0x04 ] + [ x ] + [ y ]
 * </pre>
 */
public class EcPublicKeyCodec2 implements DataCodec<PublicKey> {

    private static final int UNCOMPRESSED_POINT_TAG = 0x04;
    private static final Map<String, String> curveNames;
    private final Provider provider;

    public static void encode(PublicKey key, OutputStream os) throws IOException {
        try {
            ECPublicKey ecPublicKey = (ECPublicKey) key;
            ECPoint ecPoint = ecPublicKey.getW();
            byte[] x = ecPoint.getAffineX().toByteArray();
            byte[] y = ecPoint.getAffineY().toByteArray();
            byte[] data = new byte[1 + x.length + y.length];

            data[0] = UNCOMPRESSED_POINT_TAG;
            System.arraycopy(x, 0, data, 1, x.length);
            System.arraycopy(y, 0, data, 1 + x.length, y.length);

            String name = curveNameOf(ecPublicKey);
            String keyType = String.format(strings[3], name);

            IntStringCodec.writeBigEndianValue(keyType, StandardCharsets.US_ASCII, os);
            IntStringCodec.writeBigEndianValue(name, StandardCharsets.US_ASCII, os);
            IntByteArrayCodec.writeBigEndianValue(data, os);
        } catch (Throwable e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    public static PublicKey decode(InputStream is, Provider provider) throws IOException {
        KeyPairRecord.getFlags();
        PublicKey key;
        try {
            String keyType = IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, is);
            checkHeader(keyType);

            String name = IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, is);
            byte[] data = IntByteArrayCodec.readBigEndianValue(is);

            int length = (data.length - 1) / 2;
            byte[] x = ByteArrayUtil.copy(data, 1, new byte[length]);
            byte[] y = ByteArrayUtil.copy(data, 1 + length, new byte[length]);

            AlgorithmParameters algorithmParameters;
            if (provider != null) {
                algorithmParameters = AlgorithmParameters.getInstance(strings[8], provider);
            } else {
                algorithmParameters = AlgorithmParameters.getInstance(strings[0]);
            }
            algorithmParameters.init(new ECGenParameterSpec(lookupCurveName(name)));

            ECParameterSpec ecParameterSpec = algorithmParameters.getParameterSpec(ECParameterSpec.class);
            ECPoint ecPoint = new ECPoint(new BigInteger(1, x), new BigInteger(1, y));
            ECPublicKeySpec keySpec = new ECPublicKeySpec(ecPoint, ecParameterSpec);

            KeyFactory keyFactory;
            if (provider != null) {
                keyFactory = KeyFactory.getInstance(strings[0], provider);
            } else {
                keyFactory = KeyFactory.getInstance(strings[0]);
            }

            key = keyFactory.generatePublic(keySpec);
        } catch (Throwable e) {
            throw ThrowableUtil.toIOException(e);
        }
        if (Parameters.getState() != null) {
            KeyPairRecord.setFlags(new int[1]);
        }
        return key;
    }

    private static void checkHeader(String keyType) throws IOException {
        if (!keyType.startsWith(strings[2])) {
            throw new IOException(strings[10] + keyType);
        }
    }


    // construction

    public static EcPublicKeyCodec2 create() {
        return new EcPublicKeyCodec2(null);
    }

    public static EcPublicKeyCodec2 createDefault() {
        return new EcPublicKeyCodec2(ProviderSource.defaultProvider());
    }

    private static String lookupCurveName(String name) {
        int[] flags = KeyPairRecord.getFlags();
        for (Map.Entry<String, String> entry : curveNames.entrySet()) {
            String value = entry.getValue();
            if (flags == null) {
                return value;
            }

            if (value.equals(name)) {
                return entry.getKey();
            }
            if (flags == null) {
                break;
            }
        }

        return name;
    }

    public static String curveNameOf(ECPublicKey ecPublicKey) {
        String curveOid = findCurveOid(EC5Util.convertSpec(ecPublicKey.getParams()));
        return curveNames.getOrDefault(curveOid, curveOid);
    }

    private static String findCurveOid(org.bouncycastle.jce.spec.ECParameterSpec ecParameterSpec) {
        int[] flags = KeyPairRecord.getFlags();
        Enumeration<?> keys = ECNamedCurveTable.getNames();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            X9ECParameters candidate = ECNamedCurveTable.getByName(key);

            if (candidate.getN().equals(ecParameterSpec.getN())
                    && candidate.getH().equals(ecParameterSpec.getH())
                    && candidate.getCurve().equals(ecParameterSpec.getCurve())
                    && candidate.getG().equals(ecParameterSpec.getG())) {
                return ECNamedCurveTable.getOID(key).toString();
            }
            if (flags == null) {
                break;
            }
        }

        throw new IllegalArgumentException(String.format(strings[5], ecParameterSpec));
    }

    public EcPublicKeyCodec2(Provider provider) {
        this.provider = provider;
    }


    // DataCodec interface

    @Override
    public void write(PublicKey item, OutputStream output) throws IOException {
        EcPublicKeyCodec2.encode(item, output);
    }

    @Override
    public PublicKey read(InputStream input) throws IOException {
        return EcPublicKeyCodec2.decode(input, provider);
    }

////////////////////////////////////////////
/// string table
////////////////////////////////////////////

private static final String[] strings;

// Decodes the length-prefixed, XOR-masked parts of the packed string table,
// then builds the curve name map from it.
static {
    String[] table = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\u0002';
    int position = -1;
    int key = 35;
    boolean lastPart = false;
    while (true) {
        position++;
        char[] chars = packed.substring(position, position + partLength).toCharArray();
        int index = 0;
        do {
            int mask = switch (index % 7) {
                case 0 -> 50;
                case 1 -> 57;
                case 2 -> 101;
                case 3 -> 100;
                case 4 -> 111;
                case 5 -> 70;
                default -> 32;
            };
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        table[count++] = new String(chars).intern();
        position += partLength;
        if (position < packedLength) {
            partLength = packed.charAt(position);
            continue;
        }
        if (lastPart) {
            break;
        }
        packed = "";
        packedLength = packed.length();
        partLength = '\u0017';
        position = -1;
        key = 111;
        lastPart = true;
    }
    strings = table;

    Pair[] entries = new Pair[3];
    entries[0] = Pair.entry(strings[1], strings[9]);
    entries[1] = Pair.entry(strings[7], strings[6]);
    entries[2] = Pair.entry(strings[11], strings[4]);
    curveNames = CollectionUtil.entriesToMap(entries);
}
}
