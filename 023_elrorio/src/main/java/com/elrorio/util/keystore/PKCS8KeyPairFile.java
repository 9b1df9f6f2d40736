package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class PKCS8KeyPairFile implements KeyPairImporter, KeyPairExporter {

    private String provider;
    protected File file;

    private static final String[] algorithmNames = {
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars(""))
    };

    public PKCS8KeyPairFile(String provider, File file) {
        setProvider(provider);
        setFile(file);
    }

    public PKCS8KeyPairFile(File file) {
        this(null, file);
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public synchronized File getFile() {
        return file;
    }

    public synchronized void setFile(File file) {
        Assert.notNull(file);

        this.file = file;
    }

    public synchronized KeyPairRecord getKeyPair() throws IOException {
        byte[] data = new byte[(int) file.length()];

        FileInputStream stream = new FileInputStream(file);
        try {
            IOTools.read(data, stream);

            KeyPair keyPair = restoreKeyPair(data);

            if (keyPair == null) {
                throw new IOException(algorithmNames[0]);
            }

            return new KeyPairRecord(keyPair);
        } finally {
            IOTools.close(stream);
        }
    }

    public synchronized void setKeyPair(KeyPairRecord keyPair) throws IOException {
        FileOutputStream stream = new FileOutputStream(file);
        try {
            stream.write(keyPair.getPrivate().getEncoded());
        } finally {
            IOTools.close(stream);
        }
    }

    private KeyPair restoreKeyPair(byte[] data) throws IOException {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(data);

            KeyPair keyPair = restoreKeyPair(keySpec, algorithmNames[2]);

            if (keyPair == null)
                keyPair = restoreKeyPair(keySpec, algorithmNames[1]);

            return keyPair;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private KeyPair restoreKeyPair(KeySpec keySpec, String algorithm) {
        try {

            KeyFactory keyFactory =
                StringTools.isValidString(provider) ?
                    KeyFactory.getInstance(algorithm, provider) :
                        KeyFactory.getInstance(algorithm);

            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

            if (privateKey.getAlgorithm().equals(algorithmNames[2])) {
                RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) privateKey;

                return new KeyPair(restoreRSAKey(rsaPrivateKey, keyFactory), privateKey);
            }

            if (privateKey.getAlgorithm().equals(algorithmNames[1])) {
                DSAPrivateKey dsaPrivateKey = (DSAPrivateKey) privateKey;

                return new KeyPair(restoreDSAKey(dsaPrivateKey, keyFactory), privateKey);
            }

            return null;
        }

        catch (Exception e) {
            return null;
        }
    }

    private PublicKey restoreRSAKey(RSAPrivateKey rsaPrivateKey,
                                    KeyFactory keyFactory)
        throws Exception
    {
        RSAPrivateCrtKeySpec rsaSpec =
            keyFactory.getKeySpec(rsaPrivateKey, RSAPrivateCrtKeySpec.class);

        RSAPublicKeySpec rsaPublicKeySpec =
            new RSAPublicKeySpec(rsaPrivateKey.getModulus(), rsaSpec.getPublicExponent());

        return keyFactory.generatePublic(rsaPublicKeySpec);
    }

    private PublicKey restoreDSAKey(DSAPrivateKey dsaPrivateKey,
                                    KeyFactory keyFactory)
        throws Exception
    {
        DSAParams dsaParams = dsaPrivateKey.getParams();

        BigInteger y =
            dsaParams.getG().modPow(dsaPrivateKey.getX(), dsaParams.getP());

        DSAPublicKeySpec dsaPublicKeySpec =
            new DSAPublicKeySpec(y, dsaParams.getP(), dsaParams.getQ(), dsaParams.getG());

        return keyFactory.generatePublic(dsaPublicKeySpec);
    }

    // Decodes the XOR-encoded string constants
    private static char[] decryptChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }

        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 87;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
