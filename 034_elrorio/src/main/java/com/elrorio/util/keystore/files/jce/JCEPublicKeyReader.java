package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.serialization.Reader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class JCEPublicKeyReader implements Reader<PublicKey> {

    public JCEPublicKeyReader(String type, String provider) {
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    @Override
    public PublicKey read(InputStream inputStream) throws IOException {
        try {
            byte[] buffer = IOTools.read(new byte[inputStream.available()], inputStream);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (StringTools.isValidString(provider)
                    ? KeyFactory.getInstance(type, provider)
                    : KeyFactory.getInstance(type)

            ).generatePublic(keySpec);

        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return encodedStrings[1] +
                type + '\'' +
                encodedStrings[0] +
                provider + '\'' +
                '}';
    }

    private final String type;
    private final String provider;

    private static final String[] encodedStrings = {decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x56);
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (i%5 == 0 ? 5 : (i%5 == 1 ? 34 : (i%5 == 2 ? 120 : (i%5 == 3 ? 125 : 86)))));
        }
        return new String(chars).intern();
    }
}
