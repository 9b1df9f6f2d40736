package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.serialization.Reader;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

public class JCECertificateChainReader implements Reader<Certificate[]> {

    public JCECertificateChainReader(String type, String provider) {
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    @Override
    public Certificate[] read(InputStream inputStream) throws IOException {
        try {
            Collection<? extends Certificate> certificates = (StringTools.isValidString(provider)
                    ? CertificateFactory.getInstance(type, provider)
                    : CertificateFactory.getInstance(type)
            ).generateCertificates(inputStream);
            return certificates.toArray(new Certificate[certificates.size()]);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return encodedStrings[0] +
                type + '\'' +
                encodedStrings[1] +
                provider + '\'' +
                '}';
    }

    private final String type;
    private final String provider;

    private static final String[] encodedStrings = {decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x67);
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (i%5 == 0 ? 24 : (i%5 == 1 ? 32 : (i%5 == 2 ? 74 : (i%5 == 3 ? 94 : 103)))));
        }
        return new String(chars).intern();
    }
}
