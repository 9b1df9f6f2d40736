package com.elrorio.util.keys;

import com.elrorio.util.ByteArrays;
import com.elrorio.util.Exceptions;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Maps;
import com.elrorio.util.Pair;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.BytesIo;
import com.elrorio.util.io.StringIo;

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

public class EcPublicKeyCodec implements Codec<PublicKey> {


    private static final int uncompressedMarker = 0x04;

    private static final Map<String, String> curveNames;

    private static final String[] strings;

    static {
        String[] decoded = new String[12];
        int count = decode("", '\f', 105, decoded, 0);
        decode("", '\b', 15, decoded, count);
        strings = decoded;

        Pair[] pairs = new Pair[3];
        pairs[0] = Pair.of(strings[7], strings[3]);
        pairs[1] = Pair.of(strings[9], strings[5]);
        pairs[2] = Pair.of(strings[0], strings[10]);
        curveNames = Maps.of(pairs);
    }


    private final Provider provider;

    public static void writeEcKey(PublicKey publicKey, OutputStream out) throws IOException {
        FlowMarker.marker();
        try {
            ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
            ECPoint point = ecPublicKey.getW();

            // Both coordinates take the full field size so the reader can split them evenly.
            int coordinateLength = (ecPublicKey.getParams().getCurve().getField().getFieldSize() + 7) / 8;
            byte[] xBytes = toFixedLength(point.getAffineX(), coordinateLength);
            byte[] yBytes = toFixedLength(point.getAffineY(), coordinateLength);
            byte[] uncompressedBytes = new byte[1 + xBytes.length + yBytes.length];

            uncompressedBytes[0] = uncompressedMarker;
            System.arraycopy(xBytes, 0, uncompressedBytes, 1, xBytes.length);
            System.arraycopy(yBytes, 0, uncompressedBytes, 1 + xBytes.length, yBytes.length);

            String curveName = curveNameOf(ecPublicKey);

            StringIo.write(String.format(strings[4], curveName), StandardCharsets.US_ASCII, out);
            StringIo.write(curveName, StandardCharsets.US_ASCII, out);
            BytesIo.write(uncompressedBytes, out);
        } catch (Throwable e) {
            throw Exceptions.wrap(e);
        }
        if (FlowGuard.state() == null) {
            FlowMarker.setMarker("");
        }
    }

    private static byte[] toFixedLength(BigInteger value, int length) {
        byte[] bytes = value.toByteArray();
        byte[] result = new byte[length];
        int copied = Math.min(bytes.length, length);
        System.arraycopy(bytes, bytes.length - copied, result, length - copied, copied);
        return result;
    }

    public static PublicKey readEcKey(InputStream in, Provider provider) throws IOException {
        String marker = FlowMarker.marker();
        PublicKey key;
        try {
            checkPrefix(StringIo.read(StandardCharsets.US_ASCII, in));

            String curveName = StringIo.read(StandardCharsets.US_ASCII, in);
            byte[] ecPointBytes = BytesIo.read(in);

            int xyLength = (ecPointBytes.length - 1) / 2;
            byte[] xCoordBytes = ByteArrays.copy(ecPointBytes, 1, new byte[xyLength]);
            byte[] yCoordBytes = ByteArrays.copy(ecPointBytes, 1 + xyLength, new byte[xyLength]);

            AlgorithmParameters parameters = provider != null
                    ? AlgorithmParameters.getInstance(strings[6], provider)
                    : AlgorithmParameters.getInstance(strings[2]);

            parameters.init(new ECGenParameterSpec(resolveCurveName(curveName)));
            ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);

            ECPoint point = new ECPoint(new BigInteger(1, xCoordBytes), new BigInteger(1, yCoordBytes));
            ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(point, spec);

            KeyFactory keyFactory = provider != null
                    ? KeyFactory.getInstance(strings[2], provider)
                    : KeyFactory.getInstance(strings[2]);

            key = keyFactory.generatePublic(publicKeySpec);
        } catch (Throwable e) {
            throw Exceptions.wrap(e);
        }
        if (marker != null) {
            FlowGuard.setState(new int[4]);
        }
        return key;
    }

    private static void checkPrefix(String prefix) throws IOException {
        if (!prefix.startsWith(strings[11])) {
            throw new IOException(strings[8] +
                    prefix);
        }
    }

    private static String resolveCurveName(String curveName) {
        String marker = FlowMarker.marker();
        for (Map.Entry<String, String> entry : curveNames.entrySet()) {
            String openJsseName = entry.getValue();
            if (marker != null) {
                return openJsseName;
            }
            if (openJsseName.equals(curveName)) {
                return entry.getKey();
            }
        }
        return curveName;
    }

    public static String curveNameOf(ECPublicKey ecPublicKey) {
        String name = findCurveOid(EC5Util.convertSpec(ecPublicKey.getParams()));
        return curveNames.getOrDefault(name, name);
    }

    private static String findCurveOid(org.bouncycastle.jce.spec.ECParameterSpec provided) {
        String marker = FlowMarker.marker();
        Enumeration nameEnum = ECNamedCurveTable.getNames();
        while (nameEnum.hasMoreElements()) {
            String name = (String) nameEnum.nextElement();
            X9ECParameters params = ECNamedCurveTable.getByName(name);

            boolean match = params.getN().equals(provided.getN());
            if (marker == null) {
                match = match && params.getH().equals(provided.getH());
                match = match && params.getCurve().equals(provided.getCurve());
                match = match && params.getG().equals(provided.getG());
            }

            if (match) {
                return ECNamedCurveTable.getOID(name).toString();
            }
            if (marker != null) {
                break;
            }
        }
        throw new IllegalArgumentException(String.format(strings[1], provided));
    }

    // Splits the encoded text into length-prefixed segments and unmasks each one into the target array.
    private static int decode(String encoded, int length, int key, String[] target, int count) {
        int[] mask = {117, 12, 3, 103, 37, 72, 104};
        int index = 0;
        while (true) {
            char[] chars = encoded.substring(index, index + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[count++] = new String(chars).intern();
            index += length;
            if (index >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(index);
            index++;
        }
    }


    //
    // Factories
    //

    public static EcPublicKeyCodec create() {
        return new EcPublicKeyCodec(null);
    }

    public static EcPublicKeyCodec createDefault() {
        return new EcPublicKeyCodec(CryptoProviders.defaultProvider());
    }


    //
    // Init
    //

    public EcPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }


    //
    // Codec implementation
    //

    @Override
    public void write(PublicKey type, OutputStream stream) throws IOException {
        writeEcKey(type, stream);
    }

    @Override
    public PublicKey read(InputStream stream) throws IOException {
        return readEcKey(stream, provider);
    }

}
