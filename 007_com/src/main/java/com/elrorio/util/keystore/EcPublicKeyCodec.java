package com.elrorio.util.keystore;

import com.elrorio.util.CollectionUtil;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.HexUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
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
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Enumeration;
import java.util.Map;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;

public class EcPublicKeyCodec implements DataCodec<PublicKey> {
    private final Provider provider;
    private static final int uncompressedTag = 0x4;

    private static final Map<String, String> curveNames;
    private static final String[] strings;

    static {
        // Decodes the obfuscated string table of this class and builds the curve name map.
        String[] values = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 13;
        int position = -1;
        while (true) {
            position++;
            values[count++] = decode(data.substring(position, position + chunkLength), 23);
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        data = "";
        dataLength = data.length();
        chunkLength = 8;
        position = -1;
        while (true) {
            position++;
            values[count++] = decode(data.substring(position, position + chunkLength), 62);
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        strings = values;
        Pair[] pairs = new Pair[3];
        pairs[0] = Pair.of(values[3], values[10]);
        pairs[1] = Pair.of(values[8], values[2]);
        pairs[2] = Pair.of(values[1], values[7]);
        curveNames = CollectionUtil.mapOfEntries(pairs);
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public EcPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    public static EcPublicKeyCodec create() {
        return new EcPublicKeyCodec(null);
    }

    public static EcPublicKeyCodec createWithDefaultProvider() {
        return new EcPublicKeyCodec(CryptoProviders.defaultProvider());
    }

    public static void writeKey(PublicKey publicKey, OutputStream outputStream) throws IOException {
        try {
            ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
            ECPoint point = ecPublicKey.getW();
            byte[] x = point.getAffineX().toByteArray();
            byte[] y = point.getAffineY().toByteArray();
            byte[] compressed = new byte[1 + x.length + y.length];
            compressed[0] = uncompressedTag;
            System.arraycopy(x, 0, compressed, 1, x.length);
            System.arraycopy(y, 0, compressed, 1 + x.length, y.length);

            String curveName = curveNameOf(ecPublicKey);
            IntStringCodec.writeBigEndianValue(String.format(strings[0], curveName), StandardCharsets.US_ASCII, outputStream);
            IntStringCodec.writeBigEndianValue(curveName, StandardCharsets.US_ASCII, outputStream);
            IntByteArrayCodec.writeBigEndianValue(compressed, outputStream);
        } catch (Throwable throwable) {
            throw ExceptionUtils.toIOException(throwable);
        }
    }

    public static PublicKey readKey(InputStream inputStream, Provider provider) throws IOException {
        boolean state = KeyPairRecord.getState();
        PublicKey key;
        try {
            checkHeader(IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, inputStream));
            String curveName = IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, inputStream);

            byte[] compressedPoint = IntByteArrayCodec.readBigEndianValue(inputStream);
            byte[] x = HexUtil.copy(compressedPoint, 1, new byte[(compressedPoint.length - 1) / 2]);
            byte[] y = HexUtil.copy(compressedPoint, 1 + (compressedPoint.length - 1) / 2, new byte[(compressedPoint.length - 1) / 2]);

            AlgorithmParameters parameters = provider != null ? AlgorithmParameters.getInstance(strings[4], provider) : AlgorithmParameters.getInstance(strings[5]);
            parameters.init(new java.security.spec.ECGenParameterSpec(resolveCurveName(curveName)));
            ECParameterSpec ecParameters = parameters.getParameterSpec(ECParameterSpec.class);

            ECPoint point = new ECPoint(new BigInteger(1, x), new BigInteger(1, y));
            ECPublicKeySpec pubSpec = new ECPublicKeySpec(point, ecParameters);
            KeyFactory kf = provider != null ? KeyFactory.getInstance(strings[5], provider) : KeyFactory.getInstance(strings[5]);
            key = kf.generatePublic(pubSpec);
        } catch (Throwable throwable) {
            throw ExceptionUtils.toIOException(throwable);
        }
        if (Parameters.isActive()) {
            KeyPairRecord.setState(!state);
        }
        return key;
    }

    private static void checkHeader(String algo) throws IOException {
        if (!algo.startsWith(strings[6])) {
            throw new IOException(strings[11] + algo);
        }
    }

    private static String resolveCurveName(String oidOrStandardName) {
        boolean state = KeyPairRecord.checkState();
        for (Map.Entry<String, String> entry : curveNames.entrySet()) {
            String value = entry.getValue();
            if (state) {
                return value;
            }

            if (value.equals(oidOrStandardName)) {
                return entry.getKey();
            }
        }

        return oidOrStandardName;
    }

    public static String curveNameOf(ECPublicKey ecPublicKey) {
        org.bouncycastle.jce.spec.ECParameterSpec contextParameters = EC5Util.convertSpec(ecPublicKey.getParams());
        String oid = findCurveOid(contextParameters);

        return curveNames.getOrDefault(oid, oid);
    }

    private static String findCurveOid(org.bouncycastle.jce.spec.ECParameterSpec contextParameters) {
        boolean state = KeyPairRecord.checkState();
        for (Enumeration<?> names = ECNamedCurveTable.getNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            X9ECParameters ecParameters = ECNamedCurveTable.getByName(name);

            if (ecParameters.getN().equals(contextParameters.getN())
                    && ecParameters.getH().equals(contextParameters.getH())
                    && ecParameters.getCurve().equals(contextParameters.getCurve())
                    && ecParameters.getG().equals(contextParameters.getG())) {
                return ECNamedCurveTable.getOID(name).toString();
            }

            if (state) {
                break;
            }
        }

        throw new IllegalArgumentException(String.format(strings[9], contextParameters));
    }

    @Override
    public void write(PublicKey dataObject, OutputStream outputStream) throws IOException {
        writeKey(dataObject, outputStream);
    }

    @Override
    public PublicKey read(InputStream inputStream) throws IOException {
        return readKey(inputStream, provider);
    }
}
