package com.elrorio.util.keystore;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StringUtils;

import java.security.KeyStore;
import java.security.Provider;

/**
 * {@link KeyStore} factory.
 */
public class KeyStoreFactory {

    private static final String[] TYPES = decodeTypes("");

    public static KeyStore newNamed(String type, String provider) throws Exception {
        KeyStore keyStore;
        if (StringUtils.isNotBlank(provider)) {
            keyStore = KeyStore.getInstance(type, provider);
        } else {
            keyStore = KeyStore.getInstance(type);
        }
        keyStore.load(null, new char[0]);
        return keyStore;
    }

    public static KeyStore newFromProvider(String type, Provider provider) throws Exception {
        KeyStore keyStore;
        keyStore = provider != null
                    ? KeyStore.getInstance(type, provider)
                    : KeyStore.getInstance(type);
        keyStore.load(null, new char[0]);
        return keyStore;
    }

    /**
     * Creates an empty key store of the first predefined type using the supplied provider.
     *
     * @param provider  key store security provider.
     *
     * @return key store.
     *
     * @throws Exception if fail to create key store.
     */
    public static KeyStore newDefaultType(Provider provider) throws Exception {
        return newFromProvider(TYPES[0], provider);
    }

    /**
     * Creates an empty key store of the first predefined type using the default security provider.
     *
     * @return key store.
     *
     * @throws Exception if fail to create key store.
     */
    public static KeyStore newDefault() throws Exception {
        return newDefaultType(null);
    }

    /**
     * Creates an empty key store of the first predefined type using the same provider as
     * {@link SecurityProviders#current()}.
     *
     * @return key store.
     *
     * @throws Exception if fail to create key store.
     */
    public static KeyStore newDefaultProvided() throws Exception {
        return newDefaultType(SecurityProviders.current());
    }

    /**
     * Creates an empty key store of the second predefined type using the supplied provider.
     *
     * @param provider  key store security provider.
     *
     * @return key store.
     *
     * @throws Exception if fail to create key store.
     */
    public static KeyStore newTyped(Provider provider) throws Exception {
        return newFromProvider(TYPES[1], provider);
    }

    /**
     * Creates an empty key store of the second predefined type using the default security provider.
     *
     * @return key store.
     *
     * @throws Exception if fail to create key store.
     */
    public static KeyStore newTypedDefault() throws Exception {
        return newTyped(null);
    }

    /**
     * Creates an empty key store of the second predefined type using the same provider as
     * {@link SecurityProviders#current()}.
     *
     * @return key store.
     *
     * @throws Exception if fail to create key store.
     */
    public static KeyStore newTypedProvided() throws Exception {
        return newTyped(SecurityProviders.current());
    }

    private KeyStoreFactory() {
    }

    // Decodes the encoded string table: the first entry is 3 chars long, each later entry is preceded by its length.
    private static String[] decodeTypes(String data) {
        String[] types = new String[2];
        int count = 0;
        int offset = 0;
        int length = 3;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= 2 ^ mask(i);
            }
            types[count++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return types;
            }
            length = data.charAt(offset++);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 4;
            case 1:
                return 118;
            case 2:
                return 22;
            case 3:
                return 96;
            case 4:
                return 42;
            case 5:
                return 12;
            default:
                return 86;
        }
    }
}
