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

public class JCEPublicKeyReader implements DataReader<PublicKey> {

    private final String type;
    private final String provider;

    public JCEPublicKeyReader(String type, String provider) {
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    public PublicKey read(InputStream is) throws IOException {
        try {
            byte[] bytes = IOTools.read(new byte[is.available()], is);
            X509EncodedKeySpec encodedSpec = new X509EncodedKeySpec(bytes);
            KeyFactory kf;
            if (StringTools.isValidString(provider)) kf = KeyFactory.getInstance(type, provider);
            else kf = KeyFactory.getInstance(type);
            PublicKey publicKey = kf.generatePublic(encodedSpec);
            return publicKey;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

            @Override
            public String toString() {
        return new StringBuilder().                         append(strings[1]).
                             append(type).
                             append('\'').
                             append(strings[0]).
                             append(provider).
                             append('\'').
                             append('}').toString();
    }
    
    public static boolean sharedFlag;

    private static final String[] strings = { decodeString(xorChars("")),
            decodeString(xorChars("")) };

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 56;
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
                    v = 35;
                    break;
                }
                case 1: {
                    v = 11;
                    break;
                }

                case 2: {
                    v = 19;
                    break;
                }

                case 3: {
                    v = 7;
                    break;
                }

                default: {
                    v = 56;
                    break;
                }

            }
            c[i] ^= v;
        }
        return new String(c).intern();
    }


}
