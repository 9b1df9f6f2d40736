package com.elrorio.util.keystore;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.FileAgedEvent;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.ProviderUtils;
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

    private static final int UNCOMPRESSED_PREFIX = 4;
    private static final Map<String, String> curveNames;

	private final Provider provider;

	public static void writePublicKey(PublicKey publicKey, OutputStream out) throws IOException {
		try {
			final ECPublicKey         pubKey    = (ECPublicKey)publicKey;
			final ECPoint             ecPoint   = pubKey.getW();
			final int                 size      = (pubKey.getParams().getCurve().getField().getFieldSize() + 7) / 8;
			final byte[]              ecX       = toFixedLength(ecPoint.getAffineX(), size);
			final byte[]              ecY       = toFixedLength(ecPoint.getAffineY(), size);
			final byte[]              point     = new byte[1 + ecX.length + ecY.length];
			point[0] = UNCOMPRESSED_PREFIX;       System.arraycopy(ecX, 0, point, 1, ecX.length);
			System.arraycopy(ecY, 0, point, 1 + ecX.length, ecY.length);
			String curveName = getCurveName(pubKey);
			IntStringCodec.writeBigEndianValue(String.format(strings[8], curveName), StandardCharsets.US_ASCII, out);
			IntStringCodec.writeBigEndianValue(curveName, StandardCharsets.US_ASCII, out);
			IntByteArrayCodec.writeBigEndianValue(point, out);
		} catch (Throwable e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	// unsigned big-endian bytes of the value, left-padded to the given length
	private static byte[] toFixedLength(BigInteger value, int size) {
		byte[] bytes = value.toByteArray();
		if (bytes.length == size) {
			return bytes;
		}
		byte[] result = new byte[size];
		int length = Math.min(bytes.length, size);
		System.arraycopy(bytes, bytes.length - length, result, size - length, length);
		return result;
	}

	public static PublicKey readPublicKey(InputStream in, Provider provider) throws IOException {
		try {
			checkAlgorithm(IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, in));
			String        curveName = IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, in);
			byte[]        point     = IntByteArrayCodec.readBigEndianValue(in);
			int           len       = (point.length - 1) / 2;
			byte[]        ecX       = ArrayUtils.copy(point, 1, new byte[len]);
			byte[]        ecY       = ArrayUtils.copy(point, 1 + len, new byte[len]);
			AlgorithmParameters algorithmParameters = provider != null ?
				AlgorithmParameters.getInstance(strings[2], provider) :
				AlgorithmParameters.getInstance(strings[1]);
			algorithmParameters.init(new ECGenParameterSpec(reverseCurveName(curveName)));
			ECParameterSpec             ecParameterSpec = algorithmParameters.getParameterSpec(ECParameterSpec.class);
			BigInteger                  biX       = new BigInteger(1, ecX);
			BigInteger                  biY       = new BigInteger(1, ecY);
			ECPoint                     ecPoint   = new ECPoint(biX, biY);
			ECPublicKeySpec             pubSpec   = new ECPublicKeySpec(ecPoint, ecParameterSpec);
			KeyFactory                  factory   = provider != null ?
				KeyFactory.getInstance(strings[1], provider) :
				KeyFactory.getInstance(strings[1]);
			return factory.generatePublic(pubSpec);

		} catch (Throwable e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	private static void checkAlgorithm(String algorithm) throws IOException {
		if (!algorithm.startsWith(strings[3])) {
			throw new IOException(strings[11]+algorithm);
		}
	}

	public static EcPublicKeyCodec create() {
		return new EcPublicKeyCodec(null);
	}

	public static EcPublicKeyCodec withDefaultProvider() {
		return new EcPublicKeyCodec(ProviderUtils.defaultProvider());
	}

	private static String reverseCurveName(String approvedCurveName) {
		for (Map.Entry<String, String> entry : curveNames.entrySet()) {
			if (entry.getValue().equals(approvedCurveName)) {
				return entry.getKey();
			}
		}
		return approvedCurveName;
	}

	public static String getCurveName(ECPublicKey pubKey) {
		org.bouncycastle.jce.spec.ECParameterSpec spec = EC5Util.convertSpec(pubKey.getParams());
		String oid = findCurveOid(spec);
		return curveNames.getOrDefault(oid, oid);
	}

	private static String findCurveOid(org.bouncycastle.jce.spec.ECParameterSpec spec) {
		Enumeration<String> names = ECNamedCurveTable.getNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			X9ECParameters x9 = ECNamedCurveTable.getByName(name);
			if (x9.getN().equals(spec.getN()) &&
				x9.getH().equals(spec.getH()) &&
				x9.getCurve().equals(spec.getCurve()) &&
				x9.getG().equals(spec.getG())) {
				return ECNamedCurveTable.getOID(name).toString();
			}
		}
		throw new IllegalArgumentException(String.format(strings[4], spec));
	}

	public EcPublicKeyCodec(Provider provider) {
		this.provider = provider;
	}

	@Override
	public void write(PublicKey data, OutputStream out) throws IOException {
		writePublicKey(data, out);
	}

    @Override
	public PublicKey read(InputStream in) throws IOException {
		return readPublicKey(in, provider);
	}

    private static final String[] strings;

    // decodes the string table of this class, stored in two blocks with their own keys,
    // then builds the curve name map from it
    static {
        String[] result = new String[12];
        int index = 0;
        String s = "";
        int length = ""
                .length();
        char c = 19;
        int key = 108;
        int i = -1;
        boolean secondPart = false;
        while (true) {
            i++;
            char[] x = s.substring(i, i + c).toCharArray();
            int j = 0;
            do {
                x[j] = (char) (x[j] ^
                        (key ^
                                switch (j % 7) {
                                    case 0 -> 76;
                                    case 1 -> 84;
                                    case 2 -> 120;
                                    case 3 -> 4;
                                    case 4 -> 45;
                                    case 5 -> 19;
                                    default -> 19;
                                }));
                j++;
            } while (j < x.length);
            result[index++] = new String(x).intern();
            i += c;
            if (i < length) {
                c = s.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            length = ""
                    .length();
            c = 8;
            key = 127;
            i = -1;
            secondPart = true;
        }
        strings = result;
        curveNames = CollectionUtils.toMap(new FileAgedEvent[] {
            FileAgedEvent.passphraseChars(strings[0], strings[6]),
            FileAgedEvent.passphraseChars(strings[9], strings[5]),
                FileAgedEvent.passphraseChars(strings[7], strings[10])
        });
    }
}
