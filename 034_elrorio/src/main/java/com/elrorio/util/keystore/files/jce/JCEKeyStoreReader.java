package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.files.KeyStoreReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

public class JCEKeyStoreReader implements KeyStoreReader {

    public JCEKeyStoreReader(String type, String provider) {
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    @Override
    public KeyStore read(InputStream inputStream, String password) throws IOException {
        try {
            KeyStore keyStore = KeyStoreTools.create(type, provider);
            keyStore.load(inputStream, password.toCharArray());
            return keyStore;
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
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x2e);
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (i%5 == 0 ? 29 : (i%5 == 1 ? 43 : (i%5 == 2 ? 41 : (i%5 == 3 ? 96 : 46)))));
        }
        return new String(chars).intern();
    }
}
