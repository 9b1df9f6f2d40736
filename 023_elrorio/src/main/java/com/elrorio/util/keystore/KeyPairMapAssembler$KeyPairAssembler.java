package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeyPairMapAssembler$KeyPairAssembler {


    private static final String[] algorithmNames = new String[]{
        decodeString(prepareKey("")),
        decodeString(prepareKey(""))
    };

    public static void write(KeyPair keyPair, OutputStream output) throws IOException {
        Data.writeValue(keyPair.getPublic().getEncoded(), output);
        Data.writeValue(keyPair.getPrivate().getEncoded(), output);
    }

    public static KeyPair read(InputStream input) throws IOException {
        PublicKey publicKey = restorePublicKey(Data.readValue(input));
        PrivateKey privateKey = restorePrivateKey(Data.readValue(input));
        return new KeyPair(publicKey, privateKey);
    }

    private static PublicKey restorePublicKey(byte[] bytes) throws IOException {
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(bytes);
            PublicKey publicKey = generateKey(spec, algorithmNames[0]);
            if (publicKey == null) {
                publicKey = generateKey(spec, algorithmNames[1]);
            }
            return publicKey;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private static PublicKey generateKey(KeySpec spec, String algorithm) {
        try {
            KeyFactory keyfactory = KeyFactory.getInstance(algorithm);
            return keyfactory.generatePublic(spec);
        } catch (Exception e) {
            return null;
        }
    }

    private static PrivateKey restorePrivateKey(byte[] bytes) throws IOException {
        try {
            PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(bytes);
            PrivateKey privateKey = getPrivateKey(privateKeySpec, algorithmNames[0]);
            if (privateKey == null) {
                privateKey = getPrivateKey(privateKeySpec, algorithmNames[1]);
            }
            return privateKey;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private static PrivateKey getPrivateKey(PKCS8EncodedKeySpec spec, String algorithm) {
        try {
            KeyFactory keyfactory = KeyFactory.getInstance(algorithm);
            return keyfactory.generatePrivate(spec);
        } catch (Exception e) {
            return null;
        }
    }

    private KeyPairMapAssembler$KeyPairAssembler() {
        // prevent instantiation
    }

    private static char[] prepareKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 107;
        }
        return chars;
    }

    // reverses the XOR masking of a string constant
    private static String decodeString(char[] chars) {
        char[] clearText = chars;
        int length = clearText.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    clearText[i] ^= 95;
                    break;
                case 1:
                    clearText[i] ^= 3;
                    break;
                case 2:
                    clearText[i] ^= 84;
                    break;
                case 3:
                    clearText[i] ^= 50;
                    break;
                default:
                    clearText[i] ^= 107;
            }
        }
        return new String(clearText).intern();
    }

}
