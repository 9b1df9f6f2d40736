package com.elrorio.util.keystore.files.jce;

import com.elrorio.inet.Message;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * A DSA KeyPair reader implementation.
 */
public class DSAKeyPairReader implements DataReader<KeyPair> {

    private final String provider;

    private static final String[] dsaStrings = {
            unscrambleToString(scrambleTransform("")), // 0
            unscrambleToString(scrambleTransform("")) // 1
    };

    /**
     * Constructor.
     *
     * @param provider optional provider to use when generating keys and data.
     */
    public DSAKeyPairReader(String provider) {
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
                                    ? KeyFactory.getInstance(dsaStrings[1], provider)
                                    : KeyFactory.getInstance(dsaStrings[1]);
            PrivateKey pvtKey = keyFactory.generatePrivate(pvtKeySpec);
            DSAPrivateKey dsaPrivateKey = (DSAPrivateKey) pvtKey;
            DSAParams param = dsaPrivateKey.getParams();
            BigInteger y = param.getG().modPow(dsaPrivateKey.getX(), param.getP());
            DSAPublicKeySpec keySpec = new DSAPublicKeySpec(y, param.getP(), param.getQ(), param.getG());
            PublicKey pubKey = keyFactory.generatePublic(keySpec);
            pair = new KeyPair(pubKey, pvtKey);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
        if (checkFlag) {
            Message.enabled = !Message.enabled;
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
        return dsaStrings[0] + provider + '\'' + '}';
    }

    private static char[] scrambleTransform(String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x15;
        }
        return charArray;
    }

    private static String unscrambleToString(char[] srcArray) {
        char[] dstArray = srcArray;

        for (int i = 0; dstArray.length > i; ++i) {
            switch (i % 5) {
                case 0: {
                    dstArray[i] ^= 0x79;
                    break;
                }
                case 1: {
                    dstArray[i] ^= 0x48;
                    break;
                }
                case 2: {
                    dstArray[i] ^= 0x44;
                    break;
                }
                case 3: {
                    dstArray[i] ^= 0x07;
                    break;
                }
                default: {
                    dstArray[i] ^= 0x15;
                    break;
                }
            }
        }
        return new String(dstArray).intern();
    }
}
