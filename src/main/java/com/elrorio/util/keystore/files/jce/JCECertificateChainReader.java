package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

/**
 * A Certificate Chain reader implementation (Certificates[]).
 */
public class JCECertificateChainReader implements DataReader<Certificate[]> {

    private final String type;
    private final String provider;

    private static final String[] certChainStrings = {
            unscrambleToString(scrambleTransform("")), // 0
            unscrambleToString(scrambleTransform("")) // 1
    };

    /**
     * Constructor.
     *
     * @param type     certificate type
     * @param provider optional provider to use when generating keys and data.
     */
    public JCECertificateChainReader(String type, String provider) {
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
    public Certificate[] read(InputStream in) throws IOException {
        try {
            CertificateFactory factory = StringTools.isValidString(provider)
                                         ? CertificateFactory.getInstance(type, provider)
                                         : CertificateFactory.getInstance(type);
            Collection c = factory.generateCertificates(in);
            return (Certificate[]) c.toArray(new Certificate[c.size()]);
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
        return certChainStrings[1] + type + '\'' + certChainStrings[0] + provider + '\'' + '}';
    }

    private static char[] scrambleTransform(String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x75;
        }
        return charArray;
    }

    private static String unscrambleToString(char[] srcArray) {
        char[] dstArray = srcArray;

        for (int i = 0; dstArray.length > i; ++i) {
            switch (i % 5) {
                case 0: {
                    dstArray[i] ^= 0x58;
                    break;
                }
                case 1: {
                    dstArray[i] ^= 0x1c;
                    break;
                }
                case 2: {
                    dstArray[i] ^= 0x15;
                    break;
                }
                case 3: {
                    dstArray[i] ^= 0x3d;
                    break;
                }
                default: {
                    dstArray[i] ^= 0x75;
                    break;
                }
            }
        }
        return new String(dstArray).intern();
    }
}
