package com.elrorio.util.keystore;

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
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

/**
 * Codec for DSA public keys.
 * <p>
 * The key type is written first, followed by the p, q, g and y values,
 * each as a length-prefixed big-endian value.
 */
public class DsaPublicKeyCodec implements DataCodec<PublicKey> {

    private final Provider provider;

    public static void encode(PublicKey key, OutputStream os) throws IOException {
        try {
            DSAPublicKey dsaPublicKey = (DSAPublicKey) key;
            DSAParams dsaParams = dsaPublicKey.getParams();

            IntStringCodec.writeBigEndianValue(strings[0], StandardCharsets.US_ASCII, os);
            IntByteArrayCodec.writeBigEndianValue(dsaParams.getP().toByteArray(), os);
            IntByteArrayCodec.writeBigEndianValue(dsaParams.getQ().toByteArray(), os);
            IntByteArrayCodec.writeBigEndianValue(dsaParams.getG().toByteArray(), os);
            IntByteArrayCodec.writeBigEndianValue(dsaPublicKey.getY().toByteArray(), os);
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    public static PublicKey decode(InputStream is, Provider provider) throws IOException {
        try {
            String keyType = IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, is);
            checkAlgorithm(keyType);

            BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(is));
            BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(is));
            BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(is));
            BigInteger y = new BigInteger(IntByteArrayCodec.readBigEndianValue(is));

            DSAPublicKeySpec dsaPublicKeySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory;
            if (provider != null) {
                keyFactory = KeyFactory.getInstance(strings[3], provider);
            } else {
                keyFactory = KeyFactory.getInstance(strings[4]);
            }

            return keyFactory.generatePublic(dsaPublicKeySpec);
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    private static void checkAlgorithm(String algorithm) throws IOException {
        if (!algorithm.equals(strings[2])) {
            throw new IOException(strings[1] + algorithm);
        }
    }


    // construction

    public static DsaPublicKeyCodec create() {
        return new DsaPublicKeyCodec(null);
    }

    public static DsaPublicKeyCodec createDefault() {
        return new DsaPublicKeyCodec(ProviderSource.defaultProvider());
    }

    public DsaPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }


    // DataCodec interface

    @Override
    public void write(PublicKey item, OutputStream output) throws IOException {
        DsaPublicKeyCodec.encode(item, output);
    }

    @Override
    public PublicKey read(InputStream input) throws IOException {
        return DsaPublicKeyCodec.decode(input, provider);
    }

////////////////////////////////////////////
/// string table
////////////////////////////////////////////

private static final String[] strings;

// Decodes the length-prefixed, XOR-masked parts of the packed string table.
static {
    String[] table = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\u0007';
    int position = -1;
    int key = 119;
    boolean lastPart = false;
    while (true) {
        position++;
        char[] chars = packed.substring(position, position + partLength).toCharArray();
        int index = 0;
        do {
            int mask = switch (index % 7) {
                case 0 -> 72;
                case 1 -> 43;
                case 2 -> 84;
                case 3 -> 18;
                case 4 -> 90;
                case 5 -> 67;
                default -> 85;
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
        partLength = '\u0003';
        position = -1;
        key = 88;
        lastPart = true;
    }
    strings = table;
}
}
