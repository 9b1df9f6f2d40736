package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.serialization.Reader;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class JCECertificateReader implements Reader<Certificate> {

    public JCECertificateReader(String type, String provider) {
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    @Override
    public Certificate read(InputStream inputStream) throws IOException {
        try {
            return (StringTools.isValidString(provider)
                    ? CertificateFactory.getInstance(type, provider)
                    : CertificateFactory.getInstance(type)
            ).generateCertificate(inputStream);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return encodedStrings[1] +
                type + '\'' +
                encodedStrings[0] +
                provider + '\'' +
                '}';
    }

    private final String type;
    private final String provider;

    private static final String[] encodedStrings = {decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x77);
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (i%5 == 0 ? 8 : (i%5 == 1 ? 91 : (i%5 == 2 ? 68 : (i%5 == 3 ? 35 : 119)))));
        }
        return new String(chars).intern();
    }
}
