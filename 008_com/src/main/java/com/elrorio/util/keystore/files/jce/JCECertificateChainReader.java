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

public class JCECertificateChainReader implements DataReader<Certificate[]> {

    private final String type;
    private final String provider;

    public JCECertificateChainReader(String type, String provider) {
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    public Certificate[] read(InputStream is) throws IOException {
        try {
            CertificateFactory factory;
            if (StringTools.isValidString(provider)) factory = CertificateFactory.getInstance(type, provider);
            else factory = CertificateFactory.getInstance(type);
            Collection<? extends Certificate> collection = factory.generateCertificates(is);
            Certificate[] chain = collection.toArray(new Certificate[collection.size()]);
            return chain;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[0]).
                             append(type).
                             append('\'').
                             append(strings[1]).
                             append(provider).
                             append('\'').
                             append('}').toString();
    }

    private static final String[] strings = { decodeString(xorChars("")),
            decodeString(xorChars("")) };

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 60;
        }
        return c;
    }

    private static String decodeString(char[] c) {
        final int pieces = 5;
        int len;
        for (int i = 0, l = c.length; i < (len = l); i++) {
            int v = pieces;
            switch (i % v) {
                case 0: {
                    v = 63;
                    break;
                }
                case 1: {
                    v = 105;
                    break;
                }

                case 2: {
                    v = 100;
                    break;
                }

                case 3: {
                    v = 78;
                    break;
                }

                default: {
                    v = 60;
                    break;
                }

            }
            c[i] ^= v;
        }
        return new String(c).intern();
    }


}
