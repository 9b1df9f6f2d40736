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

    private static final String[] algorithmNames;

    // string constants are stored packed, each chunk followed by the length of the next one
    static {
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int length = packed.length();
        char chunkLength = '\u0003';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength));
            if ((index += chunkLength) < length) {
                chunkLength = packed.charAt(index);
            } else {
                break;
            }
        }
        algorithmNames = decoded;
    }

    private final Provider provider;

    public static KeyPair readKeyPair(InputStream in, Provider provider) throws IOException {
        byte[] rawKey = StreamTools.readAll(in);
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(rawKey);
            KeyFactory keyFactory = provider != null ?
                KeyFactory.getInstance(algorithmNames[0], provider) :
                KeyFactory.getInstance(algorithmNames[1]);
            DSAPrivateKey privateKey = (DSAPrivateKey) keyFactory.generatePrivate(keySpec);
            DSAParams params = privateKey.getParams();
            BigInteger y = params.getG().modPow(privateKey.getX(), params.getP());
            PublicKey publicKey = keyFactory.generatePublic(new DSAPublicKeySpec(y, params.getP(), params.getQ(), params.getG()));
            return new KeyPair(publicKey, privateKey);
        }
        catch (Exception e) {
            throw ExceptionUtil.toIOException(e);
        }
    }

    public static void writeKeyPair(KeyPair value, OutputStream out) throws IOException {
        try {
            out.write(value.getPrivate().getEncoded());
        }
        catch (Exception e) {
            throw ExceptionUtil.toIOException(e);
        }
    }

    public static DsaKeyPairCodec withoutProvider() {
        return new DsaKeyPairCodec(null);
    }

    public static DsaKeyPairCodec withDefaultProvider() {
        return new DsaKeyPairCodec(ProviderRegistry.getDefaultProvider());
    }

    public DsaKeyPairCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream in) throws IOException {
        return readKeyPair(in, provider);
    }

    @Override
    public void write(KeyPair value, OutputStream out) throws IOException {
        writeKeyPair(value, out);
    }

    // reverses the XOR obfuscation of a string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        char key = 61;
        for (int i = 0; i < chars.length; i++) {
            switch (i % 7) {
                case 0: chars[i] = (char) (chars[i] ^ key ^ 'S');
                    break;
                case 1: chars[i] = (char) (chars[i] ^ key ^ 'x');
                    break;
                case 2: chars[i] = (char) (chars[i] ^ key ^ ' ');
                    break;
                case 3: chars[i] = (char) (chars[i] ^ key ^ 'S');
                    break;
                case 4: chars[i] = (char) (chars[i] ^ key ^ 7);
                    break;
                case 5: chars[i] = (char) (chars[i] ^ key ^ 11);
                    break;
                default: chars[i] = (char) (chars[i] ^ key ^ '/');
            }
        }
        return new String(chars).intern();
    }
}
