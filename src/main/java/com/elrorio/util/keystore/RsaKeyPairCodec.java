package com.elrorio.util.keystore;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RsaKeyPairCodec implements DataCodec<KeyPair> {

    private final Provider provider;
    private static final String[] keyFactoryNames;

    public static KeyPair readKeyPair(InputStream is, Provider provider) throws IOException {

        byte[] encodedBytes = StreamUtils.toByteArray(is);

        try {

            PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(encodedBytes);

            KeyFactory keyFactory;
            try {
                keyFactory = provider != null ? KeyFactory.getInstance(keyFactoryNames[1], provider) : KeyFactory.getInstance(keyFactoryNames[0]);
            } catch (Exception e) {
                throw rethrow(e);
            }

            RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(privateKeySpec);

            RSAPrivateCrtKeySpec privateSpec = keyFactory.getKeySpec(privateKey, RSAPrivateCrtKeySpec.class);
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(privateKey.getModulus(), privateSpec.getPublicExponent());

            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

            return new KeyPair(publicKey, privateKey);

        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static void writeKeyPair(KeyPair keyPair, OutputStream os) throws IOException {

        try {
            byte[] encodedBytes = keyPair.getPrivate().getEncoded();
            os.write(encodedBytes);
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static RsaKeyPairCodec create() {
        return new RsaKeyPairCodec(null);
    }

    public static RsaKeyPairCodec createWithDefaultProvider() {
        return new RsaKeyPairCodec(SecurityProviders.current());
    }

    public RsaKeyPairCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream inputStream) throws IOException {
        return readKeyPair(inputStream, provider);
    }

    @Override
    public void write(KeyPair keyPair, OutputStream outputStream) throws IOException {
        writeKeyPair(keyPair, outputStream);
    }

    private static Exception rethrow(Exception e) {
        return e;
    }

    // Decodes the packed string constants
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (14 ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                keyFactoryNames = strings;
                break;
            }
        }
    }
}
