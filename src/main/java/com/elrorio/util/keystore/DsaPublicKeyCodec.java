package com.elrorio.util.keystore;

import com.elrorio.util.CryptoProviders;
import com.elrorio.util.ExceptionUtils;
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

public class DsaPublicKeyCodec implements DataCodec<PublicKey> {
    private static final String[] strings;
    private final Provider provider;

    static {
        // Decodes the obfuscated string table of this class.
        String[] values = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 7;
        int position = -1;
        while (true) {
            position++;
            values[count++] = decode(data.substring(position, position + chunkLength), 99);
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        data = "";
        dataLength = data.length();
        chunkLength = 3;
        position = -1;
        while (true) {
            position++;
            values[count++] = decode(data.substring(position, position + chunkLength), 21);
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        strings = values;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public DsaPublicKeyCodec(Provider provider) {
        this.provider = provider;
    }

    public static DsaPublicKeyCodec create() {
        return new DsaPublicKeyCodec(null);
    }

    public static DsaPublicKeyCodec createWithDefaultProvider() {
        return new DsaPublicKeyCodec(CryptoProviders.defaultProvider());
    }

    public static void writeKey(PublicKey publicKey, OutputStream outputStream) throws IOException {
        try {
            DSAPublicKey dsaPublicKey = (DSAPublicKey) publicKey;
            DSAParams params = dsaPublicKey.getParams();

            IntStringCodec.writeBigEndianValue(strings[0], StandardCharsets.US_ASCII, outputStream);
            IntByteArrayCodec.writeBigEndianValue(params.getP().toByteArray(), outputStream);
            IntByteArrayCodec.writeBigEndianValue(params.getQ().toByteArray(), outputStream);
            IntByteArrayCodec.writeBigEndianValue(params.getG().toByteArray(), outputStream);
            IntByteArrayCodec.writeBigEndianValue(dsaPublicKey.getY().toByteArray(), outputStream);
        } catch (Exception ex) {
            throw ExceptionUtils.toIOException(ex);
        }
    }

    public static PublicKey readKey(InputStream inputStream, Provider provider) throws IOException {
        try {
            checkHeader(IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, inputStream));

            BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(inputStream));
            BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(inputStream));
            BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(inputStream));

            BigInteger y = new BigInteger(IntByteArrayCodec.readBigEndianValue(inputStream));

            DSAPublicKeySpec dsaPublicKeySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory = provider != null ? KeyFactory.getInstance(strings[1], provider) : KeyFactory.getInstance(strings[3]);

            return keyFactory.generatePublic(dsaPublicKeySpec);
        } catch (Exception ex) {
            throw ExceptionUtils.toIOException(ex);
        }
    }

    @Override
    public void write(PublicKey dataObject, OutputStream outputStream) throws IOException {
        writeKey(dataObject, outputStream);
    }

    @Override
    public PublicKey read(InputStream inputStream) throws IOException {
        return readKey(inputStream, provider);
    }

    private static void checkHeader(String header) throws IOException {
        if (!header.equals(strings[2])) {
            throw new IOException(strings[4] + header);
        }
    }

}
