package com.elrorio.util;

import java.security.KeyStore;
import java.security.Provider;

public class KeyStoreFactory {

    private static final String[] typeNames;

    // decodes the obfuscated key store type names
    static {
        String os = "";
        int length = os.length();
        String[] res = new String[2];
        int count = 0;
        int chunk = 6;
        int i = -1;
        while (true) {
            i++;
            char[] value = os.substring(i, i + chunk).toCharArray();
            int i2 = 0;
            do {
                int key;
                switch (i2 % 7) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 75;
                        break;
                    case 4:
                        key = 3;
                        break;
                    case 5:
                        key = 104;
                        break;
                    default:
                        key = 1;
                        break;
                }
                value[i2] ^= 126 ^ key;
                i2++;
            } while (i2 < value.length);
            res[count++] = new String(value).intern();
            if ((i += chunk) >= length)
                break;
            chunk = os.charAt(i);
        }
        typeNames = res;
    }

    private KeyStoreFactory() {}

    public static KeyStore createKeyStore(String type, String provider) throws Exception {
        try {
            KeyStore store = StringUtils.isNotBlank(provider) ?
                KeyStore.getInstance(type, provider) :
                KeyStore.getInstance(type);
            store.load(null, new char[0]);

            return store;
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    public static KeyStore createKeyStoreWithProvider(String type, Provider provider) throws Exception {
        try {
            KeyStore store = provider != null ?
                KeyStore.getInstance(type, provider) :
                KeyStore.getInstance(type);
            store.load(null, new char[0]);

            return store;
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    public static KeyStore createDefaultKeyStore(Provider provider) throws Exception {
        return createKeyStoreWithProvider(typeNames[1], provider);
    }

    public static KeyStore createSystemKeyStore() throws Exception {
        return createDefaultKeyStore((Provider) null);
    }

    public static KeyStore createProviderKeyStore() throws Exception {
        return createDefaultKeyStore(CipherProvider.getProvider());
    }

    public static KeyStore createKeyStoreOfType(Provider provider) throws Exception {
        return createKeyStoreWithProvider(typeNames[0], provider);
    }

    public static KeyStore createDefaultTypeKeyStore() throws Exception {
        return createKeyStoreOfType(null);
    }

    public static KeyStore createProviderDefaultKeyStore() throws Exception {
        return createKeyStoreOfType(CipherProvider.getProvider());
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
