package com.elrorio.util.keystore;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Strings;

import java.security.KeyStore;
import java.security.Provider;

public class KeyStoreFactory {

    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0006';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 95;
                        break;
                    case 4:
                        key = 87;
                        break;
                    case 5:
                        key = 65;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (34 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    public static KeyStore createKeyStoreByProviderName(String type, String providerName) throws Exception {
        KeyStore keyStore = Strings.hasText(providerName) ? KeyStore.getInstance(type, providerName) : KeyStore.getInstance(type);
        keyStore.load(null, new char[0]);
        return keyStore;
    }

    public static KeyStore createKeyStoreWithProvider(String type, Provider provider) throws Exception {
        KeyStore keyStore = (provider != null) ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
        keyStore.load(null, new char[0]);
        return keyStore;
    }

    public static KeyStore createDefaultKeyStore(Provider provider) throws Exception {
        return createKeyStoreWithProvider(strings[1], provider);
    }

    public static KeyStore createKeyStore() throws Exception {
        return createDefaultKeyStore((Provider) null);
    }

    public static KeyStore createKeyStoreWithDefaultProvider() throws Exception {
        return createDefaultKeyStore(SecurityProviders.getDefault());
    }

    public static KeyStore createStandardKeyStore(Provider provider) throws Exception {
        return createKeyStoreWithProvider(strings[0], provider);
    }

    public static KeyStore createStandardKeyStoreDefault() throws Exception {
        return createStandardKeyStore(null);
    }

    public static KeyStore createStandardKeyStoreWithDefaultProvider() throws Exception {
        return createStandardKeyStore(SecurityProviders.getDefault());
    }

    private KeyStoreFactory() {
    }
}
