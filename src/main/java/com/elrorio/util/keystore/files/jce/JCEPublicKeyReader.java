package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * A Public Key reader implementation.
 */
public class JCEPublicKeyReader implements DataReader<PublicKey> {

    private final String type;
    private final String provider;

    private static final String[] pubKeyStrings = {
        unscrambleToString(scrambleTransform("")), // 0
        unscrambleToString(scrambleTransform("")) // 1
    };

    /**
     * Constructor.
     *
     * @param type     public key type
     * @param provider optional provider to use when generating keys and data.
     */
    public JCEPublicKeyReader(String type, String provider) {
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    /**
     * Reads an object from the specified source.
     *
     * @param in source to read object from
     * @return the object
     * @throws IOException if an I/O error occurs
     */
    public PublicKey read(InputStream in) throws IOException {
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(IOTools.read(new byte[in.available()], in));
            KeyFactory keyFactory = StringTools.isValidString(provider)
                                    ? KeyFactory.getInstance(type, provider)
                                    : KeyFactory.getInstance(type);
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    /**
     * Returns a string representation of this object.
     *
     * @return a string representation of this object
     */
    @Override
    public String toString() {
        return pubKeyStrings[0] + type + '\'' + pubKeyStrings[1] + provider + '\'' + '}';
    }

    private static char[] scrambleTransform(String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x30;
        }
        return charArray;
    }

    private static String unscrambleToString(char[] srcArray) {
        char[] dstArray = srcArray;

        for (int i = 0; dstArray.length > i; ++i) {
            switch (i % 5) {
                case 0: {
                    dstArray[i] ^= 0x74;
                    break;
                }
                case 1: {
                    dstArray[i] ^= 0x05;
                    break;
                }
                case 2: {
                    dstArray[i] ^= 0x08;
                    break;
                }
                case 3: {
                    dstArray[i] ^= 0x3f;
                    break;
                }
                default: {
                    dstArray[i] ^= 0x30;
                    break;
                }
            }
        }
        return new String(dstArray).intern();
    }
}
