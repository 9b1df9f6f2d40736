package com.elrorio.util;

import com.elrorio.util.io.BytesIo;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.StringIo;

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

    public static void writeKey(PublicKey publicKey, OutputStream out) throws IOException {
        try {
            DSAPublicKey dsaPublicKey = (DSAPublicKey)publicKey;
            DSAParams dsaParams = dsaPublicKey.getParams();
            StringIo.writeString(strings[0], StandardCharsets.US_ASCII, out);
            BytesIo.writeBytes(dsaParams.getP().toByteArray(), out);
            BytesIo.writeBytes(dsaParams.getQ().toByteArray(), out);
            BytesIo.writeBytes(dsaParams.getG().toByteArray(), out);
            BytesIo.writeBytes(dsaPublicKey.getY().toByteArray(), out);
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    public static PublicKey readKey(InputStream in, Provider provider) throws IOException {
        try {
            checkAlgorithm(StringIo.readString(StandardCharsets.US_ASCII, in));
            BigInteger p = new BigInteger(BytesIo.readBytes(in));
            BigInteger q = new BigInteger(BytesIo.readBytes(in));
            BigInteger g = new BigInteger(BytesIo.readBytes(in));
            BigInteger y = new BigInteger(BytesIo.readBytes(in));
            DSAPublicKeySpec keySpec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyFactory;
            keyFactory = (provider != null) ? KeyFactory.getInstance(strings[2], provider) : KeyFactory.getInstance(strings[4]);
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    private static void checkAlgorithm(String algName) throws IOException {
        if (!algName.equals(strings[1]))
            throw new IOException(strings[3] + algName);
    }

    public static DsaPublicKeyCodec createDefault() {
        return new DsaPublicKeyCodec(null);
    }

    public static DsaPublicKeyCodec createWithProvider() {
        return new DsaPublicKeyCodec(ProviderSource.getProvider());
    }
    
    private final Provider provider;

    public DsaPublicKeyCodec(Provider provider) {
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
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 47;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 43;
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
            chunkLength = '\u0017';
            position = -1;
            key = 111;
            lastPart = true;
        }
        strings = decoded;
    }

}
