package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * DataReader implementation that reads a single, certificate from a stream.
 *
 * To use, specify certificate type (ie. X.509) and provider (optional).
 */
public class JCECertificateReader implements DataReader<Certificate> {

    private final String type;
    private final String provider;

    /**
     * Constructor.
     * @param type certificate type
     * @param provider JCE provider
     */
    public JCECertificateReader(String type, String provider) {
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    @Override
    public Certificate read(InputStream stream) throws IOException {
        try {
            CertificateFactory certificateFactory = StringTools.isValidString(provider)
                    ? CertificateFactory.getInstance(type, provider)
                    : CertificateFactory.getInstance(type);

            return certificateFactory.generateCertificate(stream);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override 
    public String toString() {
        final String text = strings[0] + type + '\'' + strings[1] + provider + '\'' + '}';
        return text;
    }
    private static final String[] strings = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 116);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int ch;
        for (int i = 0, len = chars.length; i < len; i ++) {
            switch (i % 5) {
                case 0:
                    ch = 61;
                    break;
                case 1:
                    ch = 117;
                    break;
                case 2:
                    ch = 63;
                    break;
                case 3:
                    ch = 18;
                    break;
                default:
                    ch = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ ch);
        }
        return new String(chars).intern();
    }

}
