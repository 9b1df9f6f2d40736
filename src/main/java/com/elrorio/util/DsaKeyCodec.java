package com.elrorio.util;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.LengthPrefixedByteArrayCodec;
import com.elrorio.util.io.LengthPrefixedStringCodec;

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

public class DsaKeyCodec implements DataCodec<PublicKey> {

    private static final String[] strings;

    // Decodes the string table: each part is XORed with a per-table salt and a seven-entry key.
    static {
        final String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0007';
        int position = -1;
        int salt = 48;
        boolean lastTable = false;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 35;
                        break;
                    case 4:
                        key = 25;
                        break;
                    case 5:
                        key = 58;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastTable) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0007';
            position = -1;
            salt = 59;
            lastTable = true;
        }
        strings = decoded;
    }

    private final Provider provider;

    public static void encodeKey(PublicKey key, OutputStream stream) throws IOException {
        try {
            final DSAPublicKey dsaKey = (DSAPublicKey) key;
            final DSAParams params = dsaKey.getParams();
            LengthPrefixedStringCodec.writeString(DsaKeyCodec.strings[3], StandardCharsets.US_ASCII, stream);
            LengthPrefixedByteArrayCodec.writeBytes(params.getP().toByteArray(), stream);
            LengthPrefixedByteArrayCodec.writeBytes(params.getQ().toByteArray(), stream);
            LengthPrefixedByteArrayCodec.writeBytes(params.getG().toByteArray(), stream);
            LengthPrefixedByteArrayCodec.writeBytes(dsaKey.getY().toByteArray(), stream);
        } catch (Exception e) {
            throw ExceptionUtil.toIOException(e);
        }
    }

    public static PublicKey decodeKey(InputStream stream, Provider provider) throws IOException {
        try {
            checkHeader(LengthPrefixedStringCodec.readString(StandardCharsets.US_ASCII, stream));
            final BigInteger p = new BigInteger(LengthPrefixedByteArrayCodec.readBytes(stream));
            final BigInteger q = new BigInteger(LengthPrefixedByteArrayCodec.readBytes(stream));
            final BigInteger g = new BigInteger(LengthPrefixedByteArrayCodec.readBytes(stream));
            final BigInteger y = new BigInteger(LengthPrefixedByteArrayCodec.readBytes(stream));
            final DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory;
            if (provider != null) {
                keyFactory = KeyFactory.getInstance(DsaKeyCodec.strings[2], provider);
            } else {
                keyFactory = KeyFactory.getInstance(DsaKeyCodec.strings[4]);
            }
            return keyFactory.generatePublic(spec);
        } catch (Exception e) {
            throw ExceptionUtil.toIOException(e);
        }
    }

    private static void checkHeader(final String header) throws IOException {
        if (!header.equals(DsaKeyCodec.strings[0])) {
            throw new IOException(DsaKeyCodec.strings[1] + header);
        }
    }

    public static DsaKeyCodec create() {
        return new DsaKeyCodec(null);
    }

    public static DsaKeyCodec createWithDefaultProvider() {
        return new DsaKeyCodec(ProviderRegistry.getProvider());
    }

    public DsaKeyCodec(final Provider provider) {
        this.provider = provider;
    }

    @Override
    public void write(PublicKey key, OutputStream stream) throws IOException {
        encodeKey(key, stream);
    }

    @Override
    public PublicKey read(InputStream stream) throws IOException {
        return decodeKey(stream, provider);
    }
}
