package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;

public class EcKeyPairCodec implements DataCodec<KeyPair> {

    private static final String algorithmName = decode("");

    public static KeyPair readKeyPair(InputStream in) throws IOException {
        byte[] rawKey = StreamTools.readAll(in);
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(rawKey);
            KeyFactory keyFactory = KeyFactory.getInstance(algorithmName, ProviderRegistry.getDefaultProvider());
            ECPrivateKey privateKey = (ECPrivateKey) keyFactory.generatePrivate(keySpec);
            ECParameterSpec parameterSpec = keyFactory.getKeySpec(privateKey, ECPrivateKeySpec.class).getParams();
            PublicKey publicKey = keyFactory.generatePublic(new ECPublicKeySpec(parameterSpec.getG().multiply(privateKey.getD()), parameterSpec));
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

    public static EcKeyPairCodec create() {
        return new EcKeyPairCodec();
    }

    @Override
    public KeyPair read(InputStream in) throws IOException {
        return readKeyPair(in);
    }

    @Override
    public void write(KeyPair value, OutputStream out) throws IOException {
        writeKeyPair(value, out);
    }

    // reverses the XOR obfuscation of a string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        char key = 81;
        for (int i = 0; i < chars.length; i++) {
            switch (i % 7) {
                case 0: chars[i] = (char) (chars[i] ^ key ^ '=');
                    break;
                case 1: chars[i] = (char) (chars[i] ^ key ^ 11);
                    break;
                case 2: chars[i] = (char) (chars[i] ^ key ^ '8');
                    break;
                case 3: chars[i] = (char) (chars[i] ^ key ^ '=');
                    break;
                case 4: chars[i] = (char) (chars[i] ^ key ^ 'h');
                    break;
                case 5: chars[i] = (char) (chars[i] ^ key ^ '_');
                    break;
                default: chars[i] = (char) (chars[i] ^ key ^ 4);
            }
        }
        return new String(chars).intern();
    }
}
