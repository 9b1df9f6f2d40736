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

/**
 * DataReader implementation that reads a single, base64 encoded 'Subject Public Key Info' key
 * from a stream.
 *
 * To use, specify public key type (ie. RSA, DSA) and provider (optional).
 */
public class JCEPublicKeyReader implements DataReader<PublicKey> {

    private final String type;
    private final String provider;

    /**
     * Constructor.
     * @param type public key type
     * @param provider JCE provider
     */
    public JCEPublicKeyReader(String type, String provider) {
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream stream) throws IOException {
        try {
            byte[] encodedKey;
            encodedKey = IOTools.read(new byte[stream.available()], stream);

            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encodedKey);

            KeyFactory keyFactory = StringTools.isValidString(provider)
                    ? KeyFactory.getInstance(type, provider)
                    : KeyFactory.getInstance(type);

            return keyFactory.generatePublic(pubKeySpec);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override 
    public String toString() {
        final String text = strings[1] + type + '\'' + strings[0] + provider + '\'' + '}';
        return text;
    }
    private static final String[] strings = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 77);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int ch;
        for (int i = 0, len = chars.length; i < len; i ++) {
            switch (i % 5) {
                case 0:
                    ch = 76;
                    break;
                case 1:
                    ch = 61;
                    break;
                case 2:
                    ch = 2;
                    break;
                case 3:
                    ch = 48;
                    break;
                default:
                    ch = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ ch);
        }
        return new String(chars).intern();
    }

}
