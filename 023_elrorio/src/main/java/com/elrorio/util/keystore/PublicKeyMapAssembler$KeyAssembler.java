package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

public class PublicKeyMapAssembler$KeyAssembler {

    private static final String errorMessage = decryptString(decryptChars(""));

    public static void write(PublicKey publicKey,
                             OutputStream stream)
        throws IOException
    {
        byte[] publicKeyEncoded = publicKey.getEncoded();

        Data.writeValue(publicKeyEncoded, stream);
    }

    public static PublicKey read(InputStream stream)
        throws IOException
    {
        byte[] publicKeyEncoded = Data.readValue(stream);

        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyEncoded);

            for (int i=0; i < PublicKeyMapAssembler.getSupportedAlgorithms().length; i++) {
                PublicKey publicKey = generateKey(keySpec, PublicKeyMapAssembler.getSupportedAlgorithms()[i]);

                if (publicKey != null) {
                    return publicKey;
                }
            }

            throw new Exception(errorMessage);
        }

        catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private static PublicKey generateKey(KeySpec keySpec, String algorithm) {
        try {
            return
                KeyFactory.getInstance(algorithm).generatePublic(keySpec);
        }

        catch (Exception e) {
            return null;
        }
    }

    private PublicKeyMapAssembler$KeyAssembler() {
    }

    // Decodes the XOR-encoded string constants
    private static char[] decryptChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }

        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 73;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
