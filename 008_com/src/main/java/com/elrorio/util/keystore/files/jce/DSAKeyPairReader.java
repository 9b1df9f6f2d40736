package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

public class DSAKeyPairReader implements DataReader<KeyPair> {

    private final String provider;

    public DSAKeyPairReader(String provider) {
        this.provider = provider;
    }

    public KeyPair read(InputStream is) throws IOException {
        boolean sharedFlag1 = JCEPublicKeyReader.sharedFlag;
        byte[] bytes = IOTools.read(new byte[is.available()], is);
        KeyPair keyPair;
        try {
            PKCS8EncodedKeySpec encodedSpec = new PKCS8EncodedKeySpec(bytes);
            KeyFactory kf;
            if (StringTools.isValidString(provider)) kf = KeyFactory.getInstance(strings[0], provider);
            else kf = KeyFactory.getInstance(strings[0]);
            DSAPrivateKey dsaPrivateKey = Cast.cast(kf.generatePrivate(encodedSpec));
            DSAParams dsaParams = dsaPrivateKey.getParams();
            // public value y = g^x mod p
            BigInteger y = dsaParams.getG().modPow(dsaPrivateKey.getX(), dsaParams.getP());
            DSAPublicKeySpec subSpec = new DSAPublicKeySpec(y, dsaParams.getP(), dsaParams.getQ(), dsaParams.getG());
            keyPair = new KeyPair(kf.generatePublic(subSpec), dsaPrivateKey);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
        if (sharedFlag1) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
        return keyPair;
    }

            @Override
            public String toString() {
        return new StringBuilder().                         append(strings[1]).
                             append(provider).
                             append('\'').
                             append('}').toString();
    }

    private static final String[] strings = { decodeString(xorChars("")),
            decodeString(xorChars("")) };

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 98;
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
                    v = 6;
                    break;
                }
                case 1: {
                    v = 124;
                    break;
                }

                case 2: {
                    v = 35;
                    break;
                }

                case 3: {
                    v = 79;
                    break;
                }

                default: {
                    v = 98;
                    break;
                }

            }
            c[i] ^= v;
        }
        return new String(c).intern();
    }


}
