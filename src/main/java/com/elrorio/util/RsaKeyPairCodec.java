package com.elrorio.util;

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

    public static KeyPair readKeyPair(InputStream is, Provider provider) throws IOException {
        byte[] fileData = StreamUtils.readAllBytes(is);
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(fileData);
            KeyFactory factory = provider != null ? KeyFactory.getInstance(keyFactoryAlgorithms[0], provider) : KeyFactory.getInstance(keyFactoryAlgorithms[1]);
            RSAPrivateKey privateKey = (RSAPrivateKey) factory.generatePrivate(keySpec);
            RSAPrivateCrtKeySpec rsaSpec = factory.getKeySpec(privateKey, RSAPrivateCrtKeySpec.class);
            PublicKey publicKey = factory.generatePublic(new RSAPublicKeySpec(privateKey.getModulus(), rsaSpec.getPublicExponent()));
            return new KeyPair(publicKey, privateKey);
        } catch (Exception e) {
            throw IoExceptions.wrap(e);
        }
    }

    public static void writeKeyPair(KeyPair keyPair, OutputStream stream) throws IOException {
        try {
            stream.write(keyPair.getPrivate().getEncoded());
        } catch (Exception e) {
            throw IoExceptions.wrap(e);
        }
    }

    public static RsaKeyPairCodec newWithoutProvider() {
        return new RsaKeyPairCodec(null);
    }

    public static RsaKeyPairCodec newWithDefaultProvider() {
        return new RsaKeyPairCodec(ProviderRegistry.defaultProvider());
    }

    public RsaKeyPairCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream stream) throws IOException {
        return readKeyPair(stream, provider);
    }

    @Override
    public void write(KeyPair keyPair, OutputStream stream) throws IOException {
        writeKeyPair(keyPair, stream);
    }

    private static final String[] keyFactoryAlgorithms = keyFactoryAlgorithms();

    // Decodes the length-prefixed, XOR-masked string table.
    private static String[] keyFactoryAlgorithms() {
        String encoded = "";
        String[] algorithms = new String[2];
        char[] tmpChars;
        int idx = 0, k;
        int c = 0, lastIdx = 3;
        while (true) {
            tmpChars = encoded.substring(c, c + lastIdx).toCharArray();
            k = 0;
            do {
                tmpChars[k] = (char) (tmpChars[k] ^ (15 ^ xorKeys()[k % 7]));
                k++;
            } while (k < tmpChars.length);
            algorithms[idx++] = new String(tmpChars).intern();
            c += lastIdx;
            if (c >= encoded.length()) break;
            lastIdx = encoded.charAt(c);
            c++;
        }
        return algorithms;
    }

    private static int[] xorKeys() {
        return new int[] {
                0x0000006E,
                0x00000069,
                0x0000001B,
                0x0000002B,
                0x00000052,
                0x0000000E,
                0x00000037
        };
    }

}
