package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAKeyPairReader implements DataReader<KeyPair> {

    private final String provider;

    public RSAKeyPairReader(String provider) {
        this.provider = provider;
    }

    public KeyPair read(InputStream is) throws IOException {
        boolean sharedFlag1 = JCEPublicKeyReader.sharedFlag;
        byte[] bytes = IOTools.read(new byte[is.available()], is);
        KeyPair keyPair;
        try {
            PKCS8EncodedKeySpec encodedSpec = new PKCS8EncodedKeySpec(bytes);
            KeyFactory kf;
            if (StringTools.isValidString(provider)) kf = KeyFactory.getInstance(strings[1], provider);
            else kf = KeyFactory.getInstance(strings[1]);
            RSAPrivateKey rsaPrivateKey = Cast.cast(kf.generatePrivate(encodedSpec));
            RSAPrivateCrtKeySpec crtSpec = kf.getKeySpec(rsaPrivateKey, RSAPrivateCrtKeySpec.class);
            RSAPublicKeySpec subSpec = new RSAPublicKeySpec(rsaPrivateKey.getModulus(), crtSpec.getPublicExponent());
            keyPair =  new KeyPair(kf.generatePublic(subSpec), rsaPrivateKey);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
        if (AbstractEvent.toggleFlag) {
            JCEPublicKeyReader.sharedFlag = !sharedFlag1;
        }
        return keyPair;
    }

            @Override
            public String toString() {
        return new StringBuilder().                         append(strings[0]).
                             append(provider).
                             append('\'').
                             append('}').toString();
    }

    private static final String[] strings = { decodeString(xorChars("")),
            decodeString(xorChars("")) };

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 30;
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
                    v = 32;
                    break;
                }
                case 1: {
                    v = 30;
                    break;
                }

                case 2: {
                    v = 109;
                    break;
                }

                case 3: {
                    v = 86;
                    break;
                }

                default: {
                    v = 30;
                    break;
                }

            }
            c[i] ^= v;
        }
        return new String(c).intern();
    }


}
