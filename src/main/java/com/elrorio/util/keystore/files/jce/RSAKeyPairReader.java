package com.elrorio.util.keystore.files.jce;

import com.elrorio.inet.Message;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * A RSA KeyPair reader implementation.
 */
public class RSAKeyPairReader implements DataReader<KeyPair> {

    private final String provider;

    private static final String[] rsaStrings = {
        unscrambleToString(scrambleTransform("")), // 0
        unscrambleToString(scrambleTransform("")) // 1
    };

    /**
     * Constructor.
     *
     * @param provider optional provider to use when generating keys and data.
     */
    public RSAKeyPairReader(String provider) {
        this.provider = provider;
    }

    /**
     * Reads an object from the specified source.
     *
     * @param in source to read object from
     * @return the object
     * @throws IOException if an I/O error occurs
     */
    public KeyPair read(InputStream in) throws IOException {
        final boolean checkFlag = JCEKeyStoreCodec.toggleFlag;
        final byte[] keyBytes = IOTools.read(new byte[in.available()], in);
        KeyPair pair;
        try {
            PKCS8EncodedKeySpec pvtKeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = StringTools.isValidString(provider)
                                    ? KeyFactory.getInstance(rsaStrings[0], provider)
                                    : KeyFactory.getInstance(rsaStrings[0]);
            PrivateKey pvtKey = keyFactory.generatePrivate(pvtKeySpec);
            RSAPrivateKey privateKey = (RSAPrivateKey) pvtKey;
            RSAPrivateCrtKeySpec privateSpec = keyFactory.getKeySpec(privateKey, RSAPrivateCrtKeySpec.class);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(privateKey.getModulus(), privateSpec.getPublicExponent());
            PublicKey pubKey = keyFactory.generatePublic(keySpec);
            pair = new KeyPair(pubKey, privateKey);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
        if (Message.enabled) {
            JCEKeyStoreCodec.toggleFlag = !checkFlag;
        }
        return pair;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return a string representation of this object
     */
    @Override
    public String toString() {
        return rsaStrings[1] + provider + '\'' + '}';
    }

    private static char[] scrambleTransform(String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0xf;
        }
        return charArray;
    }

    private static String unscrambleToString(char[] srcArray) {
        char[] dstArray = srcArray;

        for (int i = 0; dstArray.length > i; ++i) {
            switch (i % 5) {
                case 0: {
                    dstArray[i] ^= 0x3d;
                    break;
                }
                case 1: {
                    dstArray[i] ^= 0x2e;
                    break;
                }
                case 2: {
                    dstArray[i] ^= 0x7a;
                    break;
                }
                case 3: {
                    dstArray[i] ^= 0x1f;
                    break;
                }
                default: {
                    dstArray[i] ^= 0x0f;
                    break;
                }
            }
        }
        return new String(dstArray).intern();
    }
}
