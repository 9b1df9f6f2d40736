package com.elrorio.util;

import com.elrorio.util.io.BytesIo;
import com.elrorio.util.io.DataCodec;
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

public class EcPublicKeyCodec implements DataCodec<PublicKey> {

    public static void writeKey(PublicKey publicKey, OutputStream out) throws IOException {
        KeyPairRecord.getFlags();
        try {
            ECPublicKey ecPublicKey = (ECPublicKey)publicKey;
            
            ECPoint w = ecPublicKey.getW();
            int size = (ecPublicKey.getParams().getCurve().getField().getFieldSize() + 7) / 8;
            byte[] x = fixedLength(w.getAffineX(), size);
            byte[] y = fixedLength(w.getAffineY(), size);
            byte[] buffer = new byte[1 + x.length + y.length];
            buffer[0] = UNCOMPRESSED_POINT_PREFIX;
            System.arraycopy(x, 0, buffer, 1, x.length);
            System.arraycopy(y, 0, buffer, 1 + x.length, y.length);
            String curveName = curveNameOf(ecPublicKey);
            StringIo.writeString(String.format(strings[0], curveName), StandardCharsets.US_ASCII, out);
            StringIo.writeString(curveName, StandardCharsets.US_ASCII, out);
            BytesIo.writeBytes(buffer, out);
        } catch (Throwable e) {
            throw Exceptions.wrap(e);
        }
        if (FlagState.getFlags() != null) {
            KeyPairRecord.setFlags(new int[5]);
        }
    }

    // Unsigned big-endian form of the value, left-padded or trimmed to the given size.
    private static byte[] fixedLength(BigInteger value, int size) {
        byte[] bytes = value.toByteArray();
        byte[] result = new byte[size];
        int length = Math.min(bytes.length, size);
        System.arraycopy(bytes, bytes.length - length, result, size - length, length);
        return result;
    }

    public static PublicKey readKey(InputStream in, Provider provider) throws IOException {
        int[] flags = KeyPairRecord.getFlags();
        PublicKey key;
        try {
            checkPrefix(StringIo.readString(StandardCharsets.US_ASCII, in));
            String curveName = StringIo.readString(StandardCharsets.US_ASCII, in);
            byte[] keyBytes = BytesIo.readBytes(in);
            int length = (keyBytes.length - 1) / 2;
            byte[] x = ByteArrays.copy(keyBytes, 1, new byte[length]);
            byte[] y = ByteArrays.copy(keyBytes, 1 + length, new byte[length]);
            AlgorithmParameters parameters;
            parameters = (provider != null) ? AlgorithmParameters.getInstance(strings[7], provider) : AlgorithmParameters.getInstance(strings[5]);
            parameters.init(new ECGenParameterSpec(lookupCurveName(curveName)));
            ECParameterSpec ecParameterSpec = parameters.getParameterSpec(ECParameterSpec.class);
            ECPoint w = new ECPoint(new BigInteger(1, x), new BigInteger(1, y));
            ECPublicKeySpec keySpec = new ECPublicKeySpec(w, ecParameterSpec);
            KeyFactory keyFactory;
            keyFactory = (provider != null) ? KeyFactory.getInstance(strings[5], provider) : KeyFactory.getInstance(strings[5]);
            key = keyFactory.generatePublic(keySpec);
        } catch (Throwable e) {
            throw Exceptions.wrap(e);
        }
        if (flags == null) {
            FlagState.setFlags(new int[5]);
        }
        return key;
    }

    private static void checkPrefix(String curveName) throws IOException {
        if (!curveName.startsWith(strings[1]))
            throw new IOException(strings[8] + curveName);
    }

    public static EcPublicKeyCodec createDefault() {
        return new EcPublicKeyCodec(null);
    }

    public static EcPublicKeyCodec createWithProvider() {
        return new EcPublicKeyCodec(ProviderSource.getProvider());
    }

    private static String lookupCurveName(String curveName) { 
        int[] flags = KeyPairRecord.getFlags();
        for (Map.Entry<String, String> entry : curveNames.entrySet()) {
            String value = entry.getValue();
            if (flags == null) {
                return value;
            }
            if (value.equals(curveName)) {
                return entry.getKey();
            }
            if (flags == null) {
                break;
            }
        }
        return curveName;
    }

    public static String curveNameOf(ECPublicKey ecPublicKey) {
        java.security.spec.ECParameterSpec ecParameterSpec = ecPublicKey.getParams();
        org.bouncycastle.jce.spec.ECParameterSpec spec = EC5Util.convertSpec(ecParameterSpec);
        String specName = findCurveOid(spec);
        return curveNames.getOrDefault(specName, specName);
    }

    private static String findCurveOid(org.bouncycastle.jce.spec.ECParameterSpec spec) {
        int[] flags = KeyPairRecord.getFlags();
        for (Enumeration<?> e = ECNamedCurveTable.getNames(); e.hasMoreElements();) {
            final String name = (String)e.nextElement();
            X9ECParameters curve = ECNamedCurveTable.getByName(name);
            if (curve.getN().equals(spec.getN()) && curve.getH().equals(spec.getH()) && curve.getCurve().equals(spec.getCurve()) && curve.getG().equals(spec.getG())) {
                return ECNamedCurveTable.getOID(name).toString();
            } 
            if (flags == null) {
                break;
            }
        }
        throw new IllegalArgumentException(String.format(strings[10], spec));
    }

    private static final int UNCOMPRESSED_POINT_PREFIX = 0x04;
    private static final Map<String, String> curveNames;
    private final Provider provider;

    public EcPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public void write(PublicKey object, OutputStream out) throws IOException {
        writeKey(object, out);
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        return readKey(in, provider);
    }

    private static final String[] strings;

    static {
        // Decodes the string table from two sequences of length-prefixed encoded chunks.
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\r';
        int position = -1;
        int key = 106;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001b';
            position = -1;
            key = 79;
            lastPart = true;
        }
        strings = decoded;
        curveNames = AliasMap.of(new CurveAlias[] {
                CurveAlias.of(strings[3], strings[2]), CurveAlias.of(strings[11], strings[4]), CurveAlias.of(strings[9], strings[6])
        });
    }

}
