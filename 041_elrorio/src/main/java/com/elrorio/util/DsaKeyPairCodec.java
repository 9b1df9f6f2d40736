package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

public class DsaKeyPairCodec implements DataCodec<KeyPair> {

    private final Provider provider;

    public static KeyPair readKeyPair(InputStream is, Provider provider) throws IOException {
        byte[] fileData = StreamUtils.readAllBytes(is);
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(fileData);
            KeyFactory factory = provider != null ? KeyFactory.getInstance(keyFactoryAlgorithms[1], provider) : KeyFactory.getInstance(keyFactoryAlgorithms[0]);
            DSAPrivateKey privateKey = (DSAPrivateKey) factory.generatePrivate(keySpec);
            DSAParams params = privateKey.getParams();
            BigInteger y = params.getG().modPow(privateKey.getX(), params.getP());
            DSAPublicKeySpec pubSpec = new DSAPublicKeySpec(y, params.getP(), params.getQ(), params.getG());
            PublicKey publicKey = factory.generatePublic(pubSpec);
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

    public static DsaKeyPairCodec newWithoutProvider() {
        return new DsaKeyPairCodec(null);
    }

    public static DsaKeyPairCodec newWithDefaultProvider() {
        return new DsaKeyPairCodec(ProviderRegistry.defaultProvider());
    }

    public DsaKeyPairCodec(Provider provider) {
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
                tmpChars[k] = (char) (tmpChars[k] ^ (56 ^ xorKeys()[k % 7]));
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
                109,
                0x00000004,
                0x0000002F,
                0x00000029,
                0x0000001A,
                0x0000001F,
                0x0000000D
        };
    }

}
