package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.serialization.Reader;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

public class DSAKeyPairReader implements Reader<KeyPair> {

    private final String provider;

    public DSAKeyPairReader(String provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream inputStream) throws IOException {
        byte[] buffer = IOTools.read(new byte[inputStream.available()], inputStream);
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = StringTools.isValidString(provider)
                    ? KeyFactory.getInstance(encodedStrings[0], provider)
                    : KeyFactory.getInstance(encodedStrings[0]);
            DSAPrivateKey dsaPrivateKey = Cast.cast(keyFactory.generatePrivate(keySpec));
            DSAParams parameters = dsaPrivateKey.getParams();
            BigInteger y = parameters.getG()
                    .modPow(dsaPrivateKey.getX(), parameters.getP());
            DSAPublicKeySpec dsaPublicKeySpec = new DSAPublicKeySpec(y, parameters.getP(), parameters.getQ(), parameters.getG());
            return new KeyPair(keyFactory.generatePublic(dsaPublicKeySpec), dsaPrivateKey);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return encodedStrings[1] +
                provider + '\'' +
                '}';
    }

    private static final String[] encodedStrings = {decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x18);
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (i%5 == 0 ? 30 : (i%5 == 1 ? 45 : (i%5 == 2 ? 36 : (i%5 == 3 ? 30 : 24)))));
        }
        return new String(chars).intern();
    }
}
