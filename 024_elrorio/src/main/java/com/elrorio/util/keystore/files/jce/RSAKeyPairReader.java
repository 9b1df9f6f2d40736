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
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * DataReader implementation that reads a RSA keypair from a PKCS8 encoded
 * private key
 */
public class RSAKeyPairReader implements DataReader<KeyPair> {

    private final String provider;

    /**
     * Constructor.
     *
     * @param provider the JCE provider
     */
    public RSAKeyPairReader(final String provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream stream) throws IOException {
        int count = JCE.counter;
        byte[] privKey = IOTools.read(new byte[stream.available()], stream);
        KeyPair pair;
        try {
            PKCS8EncodedKeySpec privateSpec = new PKCS8EncodedKeySpec(privKey);

            KeyFactory keyFactory = StringTools.isValidString(provider)
                    ? KeyFactory.getInstance(strings[1], provider)
                    : KeyFactory.getInstance(strings[1]);

            RSAPrivateKey privKey2 = Cast.cast(keyFactory.generatePrivate(privateSpec));
            RSAPrivateCrtKeySpec privateCrtKeySpec = keyFactory.getKeySpec(privKey2, RSAPrivateCrtKeySpec.class);
            RSAPublicKeySpec spec = new RSAPublicKeySpec(privKey2.getModulus(), privateCrtKeySpec.getPublicExponent());

            PublicKey k = keyFactory.generatePublic(spec);


            pair = new KeyPair(k, privKey2);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
        // bumps the shared counter while the shared flag is set
        if (AbstractEvent.flag) {
            count++;
            JCE.counter = count;
        }
        return pair;
    }

    public String toString() {
        String provider_ = provider;
        final String text = strings[0] + provider_ + '\'' + '}';
        return text;
    }
    private static final String[] strings = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 20);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int ch;
        for (int i = 0, len = chars.length; i < len; i ++) {
            switch (i % 5) {
                case 0:
                    ch = 8;
                    break;
                case 1:
                    ch = 74;
                    break;
                case 2:
                    ch = 5;
                    break;
                case 3:
                    ch = 74;
                    break;
                default:
                    ch = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ ch);
        }
        return new String(chars).intern();
    }

}
