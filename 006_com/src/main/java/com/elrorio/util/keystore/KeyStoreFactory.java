package com.elrorio.util.keystore;

import com.elrorio.util.ProviderSource;
import com.elrorio.util.TextUtil;

import java.security.KeyStore;
import java.security.Provider;

public class KeyStoreFactory {

    public static KeyStore newStoreByName(String storeType, String providerName) throws Exception {

        KeyStore keyStore = TextUtil.isNotBlank(providerName) ? KeyStore.getInstance(storeType, providerName) : KeyStore.getInstance(storeType);
        keyStore.load(null, null);
        return keyStore;

    }

    public static KeyStore newStoreByProvider(String storeType, Provider provider) throws Exception {

        KeyStore keyStore = (provider != null) ? KeyStore.getInstance(storeType, provider) : KeyStore.getInstance(storeType);
        keyStore.load(null, null);
        return keyStore;

    }

    public static KeyStore newDefaultStoreByProvider(Provider provider) throws Exception {
        return newStoreByProvider(storeTypes[0], provider);
    }

    public static KeyStore newDefaultStore() throws Exception {
        return newDefaultStoreByProvider((Provider) null);
    }

    public static KeyStore newDefaultStoreWithProvider() throws Exception {
        return newDefaultStoreByProvider(ProviderSource.getProvider());
    }

    public static KeyStore newSecondStoreByProvider(Provider provider) throws Exception {
        return newStoreByProvider(storeTypes[1], provider);
    }

    public static KeyStore newSecondStore() throws Exception {
        return newSecondStoreByProvider(null);
    }

    public static KeyStore newSecondStoreWithProvider() throws Exception {
        return newSecondStoreByProvider(ProviderSource.getProvider());
    }

    private static final String[] storeTypes;

    // decodes the XOR-masked string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 3;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 113;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 88;
                        break;
                    case 4:
                        key = 84;
                        break;
                    case 5:
                        key = 11;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (31 ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }

        storeTypes = decoded;
    }

    private KeyStoreFactory() {
    }
}
