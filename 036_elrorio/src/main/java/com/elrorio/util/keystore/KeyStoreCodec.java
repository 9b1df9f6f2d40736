package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

public class KeyStoreCodec extends KeyStoreWriter implements DataCodec<KeyStore> {

    private final String type;
    private final String provider;
    public static int codecFlag;

    public KeyStoreCodec(String type, String provider, String password) {
        super(password);
        Assert.notNull(type);
        this.type = type;
        this.provider = provider;
    }

    /**
     * Load a {@link KeyStore} from the provided {@link InputStream}.
     *
     * @param input the {@link InputStream} instance.
     * @return a loaded {@link KeyStore} instance
     * @throws IOException if errors occur while loading the {@link KeyStore}
     */
    @Override
    public KeyStore read(InputStream input) throws IOException {
        try {
            KeyStore keyStore = KeyStoreUtil.getKeyStoreInstance(type, provider);
            keyStore.load(input, password);
            return keyStore;
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        }
    }

    @Override
    public String toString() {
        return strings[1] + type + '\'' + strings[2] + provider + '\'' + strings[0] + super.toString();
    }

    // Message strings, XOR-encoded with a five-value key
    private static final String[] strings;

    static {
        String[] encoded = {"", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            strings[index] = new String(chars).intern();
        }
    }
}
