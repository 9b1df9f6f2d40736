package com.elrorio.keystore.io.typed;

import com.elrorio.util.Checks;
import com.elrorio.util.StreamUtils;
import com.elrorio.keystore.KeyStores;
import com.elrorio.keystore.io.PasswordKeyStoreWriter;
import com.elrorio.io.stream.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

public class TypedKeyStoreReader extends PasswordKeyStoreWriter implements Codec<KeyStore> {
    
    private final String type;
    private final String provider;

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode("")
    };

    public TypedKeyStoreReader(String type, String provider, String password) {
        super(password);
        Checks.requireNonNull((Object) type);
        this.type = type;
        this.provider = provider;
    }

    @Override
    public KeyStore deserialize(InputStream is) throws IOException {
        KeyStore ks;
        try {
            ks = KeyStores.getKeyStore(type, provider);
            ks.load(is, password);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
        return ks;
    }

    @Override
    public String toString() {
        return strings[0] +
                type +
                '\'' +
                strings[1] +
                provider +
                '\'' +
                strings[2] +
                super.toString();
    }

    // unmasks a string stored XOR-masked with a five-value key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}//TypedKeyStoreReader
