package com.elrorio.util.keystore;

import com.elrorio.util.CryptoProviders;
import com.elrorio.util.StringUtils;

import java.security.KeyStore;
import java.security.Provider;

/**
 * Creates empty, initialized key stores.
 */
public class KeyStores {

    private static final String[] strings;

    // decodes the string constants of this class
    static {
        String[] strings1 = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            strings1[count++] = decode(packed.substring(offset, offset + partLength));
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        strings = strings1;
    }

    private static String decode(String part) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 61;
                    break;
                case 4:
                    key = 68;
                    break;
                case 5:
                    key = 117;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (71 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static KeyStore createNamed(String type, String provider) throws Exception {
        KeyStore keyStore = StringUtils.isNotBlank(provider) ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
        keyStore.load(null, new char[0]);
        return keyStore;
    }

    public static KeyStore createNamed(String type, Provider provider) throws Exception {
        KeyStore keyStore = provider != null ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
        keyStore.load(null, new char[0]);
        return keyStore;
    }

    public static KeyStore createDefault() throws Exception {
        return createAlternate(CryptoProviders.defaultProvider());
    }

    public static KeyStore createDefaultPlain() throws Exception {
        return createDefault(null);
    }

    public static KeyStore createDefaultWithProvider() throws Exception {
        return createDefault(CryptoProviders.defaultProvider());
    }

    public static KeyStore createDefault(Provider provider) throws Exception {
        return createNamed(strings[0], provider);
    }

    public static KeyStore createAlternate() throws Exception {
        return createAlternate((Provider) null);
    }

    public static KeyStore createAlternate(Provider provider) throws Exception {
        return createNamed(strings[1], provider);
    }

    private KeyStores() {
    }
}
