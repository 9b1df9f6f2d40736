package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.files.KeyStoreWriter;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

/**
 * A KeyStore codec implementation.
 */
public class JCEKeyStoreCodec extends KeyStoreWriter implements DataCodec<KeyStore> {

    private final String type;
    private final String provider;

    public static boolean toggleFlag = false;

    private static final String[] keyStoreStrings = {
        unscrambleToString(scrambleTransform("")), // 0
        unscrambleToString(scrambleTransform("")), // 1
        unscrambleToString(scrambleTransform("")) // 2
    };

    /**
     * Constructor.
     *
     * @param type     keystore type
     * @param provider optional provider to use when generating keys and data.
     * @param password keystore password
     */
    public JCEKeyStoreCodec(String type,
                            String provider,
                            String password) {
        super(password);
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
    public KeyStore read(InputStream in) throws IOException {
        try {
            KeyStore ks = KeyStoreTools.create(type, provider);
            ks.load(in, password);
            return ks;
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
        return keyStoreStrings[2] + type + '\'' + keyStoreStrings[1] + provider + '\'' + keyStoreStrings[0]
                + super.toString();
    }

    private static char[] scrambleTransform(String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x62;
        }
        return charArray;
    }

    private static String unscrambleToString(char[] srcArray) {
        char[] dstArray = srcArray;

        for (int i = 0; dstArray.length > i; ++i) {
            switch (i % 5) {
                case 0: {
                    dstArray[i] ^= 0x39;
                    break;
                }
                case 1: {
                    dstArray[i] ^= 0x41;
                    break;
                }
                case 2: {
                    dstArray[i] ^= 0x68;
                    break;
                }
                case 3: {
                    dstArray[i] ^= 0x05;
                    break;
                }
                default: {
                    dstArray[i] ^= 0x62;
                    break;
                }
            }
        }
        return new String(dstArray).intern();
    }
}
