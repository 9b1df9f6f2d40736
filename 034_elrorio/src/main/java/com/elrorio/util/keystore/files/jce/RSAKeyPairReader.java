package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.serialization.Reader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAKeyPairReader implements Reader<KeyPair> {

    private final String provider;

    public RSAKeyPairReader(String provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream inputStream) throws IOException {
        byte[] buffer = IOTools.read(new byte[inputStream.available()], inputStream);
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);

            KeyFactory keyFactory = StringTools.isValidString(provider)
                    ? KeyFactory.getInstance(encodedStrings[1], provider)
                    : KeyFactory.getInstance(encodedStrings[1]);

            RSAPrivateKey rsaPrivateKey = Cast.cast(keyFactory.generatePrivate(keySpec));
            RSAPrivateCrtKeySpec rsaPrivateCrtKeySpec = keyFactory.getKeySpec(rsaPrivateKey, RSAPrivateCrtKeySpec.class);
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(
                    rsaPrivateKey.getModulus(),
                    rsaPrivateCrtKeySpec.getPublicExponent()
            );
            return new KeyPair(keyFactory.generatePublic(rsaPublicKeySpec), rsaPrivateKey);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return encodedStrings[0] +
                provider + '\'' +
                '}';
    }

    private static final String[] encodedStrings = {decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x21);
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (i%5 == 0 ? 94 : (i%5 == 1 ? 44 : (i%5 == 2 ? 120 : (i%5 == 3 ? 62 : 33)))));
        }
        return new String(chars).intern();
    }
}
