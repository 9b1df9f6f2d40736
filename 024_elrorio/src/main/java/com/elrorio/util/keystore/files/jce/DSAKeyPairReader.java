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
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * DataReader implementation that reads a DSA keypair from a DSA unencrypted PKCS8 encoded
 * private key
 */
public class DSAKeyPairReader implements DataReader<KeyPair> {

    private final String provider;

    /**
     * Constructor.
     * @param provider the JCE provider
     */
    public DSAKeyPairReader(final String provider) {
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
                    ? KeyFactory.getInstance(strings[0], provider)
                    : KeyFactory.getInstance(strings[0]);

            DSAPrivateKey privKey2 = Cast.cast(keyFactory.generatePrivate(privateSpec));
            DSAParams dsaParams = privKey2.getParams();
            BigInteger publicKeyValue = dsaParams.getG().modPow(privKey2.getX(), dsaParams.getP());
            DSAPublicKeySpec dspub = new DSAPublicKeySpec(publicKeyValue, dsaParams.getP(), dsaParams.getQ(), dsaParams.getG());
            PublicKey k = keyFactory.generatePublic(dspub);


            pair = new KeyPair(k, privKey2);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
        // flips the shared flag while the shared counter is set
        if (count != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return pair;
    }

    public String toString() {
        String provider_ = provider;
        final String text = strings[1] + provider_ + '\'' + '}';
        return text;
    }
    private static final String[] strings = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 66);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int ch;
        for (int i = 0, len = chars.length; i < len; i ++) {
            switch (i % 5) {
                case 0:
                    ch = 56;
                    break;
                case 1:
                    ch = 28;
                    break;
                case 2:
                    ch = 106;
                    break;
                case 3:
                    ch = 6;
                    break;
                default:
                    ch = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ ch);
        }
        return new String(chars).intern();
    }

}
