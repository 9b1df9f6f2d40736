package com.elrorio.util;

import java.security.KeyStore;
import java.security.Provider;

public class KeyStores {

    public static KeyStore keyStoreNamed(String type, final String providerName) throws Exception {
        KeyStore keyStore = TextUtils.isNotBlank(providerName)
                ? KeyStore.getInstance(type, providerName)
                : KeyStore.getInstance(type);
        keyStore.load(null, new char[0]);
        return keyStore;
    }

    public static KeyStore keyStoreWithProvider(final String type, final Provider provider) throws Exception {
        KeyStore keyStore = provider != null ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
        keyStore.load(null, new char[0]);
        return keyStore;
    }

    public static KeyStore defaultStore(final Provider provider) throws Exception {
        return keyStoreWithProvider(strings[0], provider);
    }

    public static KeyStore defaultStore() throws Exception {
        return defaultStore((Provider) null);
    }

    public static KeyStore defaultBouncyCastleStore() throws Exception {
        return defaultStore(ProviderRegistry.getProvider());
    }

    public static KeyStore altStore(final Provider provider) throws Exception {
        return keyStoreWithProvider(strings[1], provider);
    }

    public static KeyStore altStore() throws Exception {
        return altStore(null);
    }

    public static KeyStore altBouncyCastleStore() throws Exception {
        return altStore(ProviderRegistry.getProvider());
    }

    private KeyStores() {
    }
    private static final String[] strings;

    // Decodes the string table: each part is prefixed by its length and XOR-masked.
    static {
        final String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0003';
        int index = -1;

        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 58;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 72;
                        break;
                    case 4:
                        key = 44;
                        break;
                    case 5:
                        key = 93;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (8 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        strings = decoded;
    }
}
