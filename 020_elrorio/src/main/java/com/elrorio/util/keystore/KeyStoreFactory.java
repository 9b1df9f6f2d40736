package com.elrorio.util.keystore;

import com.elrorio.util.StringHelper;
import com.elrorio.util.security.ProviderHelper;

import java.security.KeyStore;
import java.security.Provider;

/**
 *   Creates empty KeyStore objects.
 *
 */
public class KeyStoreFactory {

    private static final String[] storeTypes = unpack("", '\u0006', 2);

    /**
     * Splits a packed constant into its length-prefixed parts and decodes each of them.
     */
    private static String[] unpack(String packed, int firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int position = 0;
        int length = firstLength;
        while (true) {
            result[index++] = decode(packed.substring(position, position + length));
            position += length;
            if (position >= packed.length()) {
                return result;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    /**
     * Decodes an XOR-encoded string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 60;
                    break;
                case 4:
                    key = 22;
                    break;
                case 5:
                    key = 23;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (68 ^ key));
        }
        return new String(chars).intern();
    }

    /**
     *   Creates a new, empty key store.
     *
     */
    public static KeyStore createNamed(String type, String provider) throws Exception {

        KeyStore keystore = !KeyPairSerializer.isUninitialized()?
                KeyStore.getInstance(provider):
                (StringHelper.hasText(provider)?
                        KeyStore.getInstance(type, provider):
                        KeyStore.getInstance(type));

        keystore.load(null, new char[0]);
        return keystore;
    }

    /**
     *   Creates a new, empty key store.
     *
     */
    public static KeyStore createOfType(String type, Provider provider) throws Exception {

        KeyStore keystore = provider != null?
                KeyStore.getInstance(type, provider):
                KeyStore.getInstance(type);

        keystore.load(null, new char[0]);
        return keystore;
    }

    public static KeyStore createDefaultType(Provider provider) throws Exception {
        return createOfType(storeTypes[1], provider);
    }

    public static KeyStore createDefault() throws Exception {
        return createDefaultType(null);
    }

    public static KeyStore createDefaultProvided() throws Exception {
        return createDefaultType(ProviderHelper.getPreferredProvider());
    }

    public static KeyStore createStandardType(Provider provider) throws Exception {
        return createOfType(storeTypes[0], provider);
    }

    public static KeyStore createStandard() throws Exception {
        return createStandardType(null);
    }

    public static KeyStore createStandardProvided() throws Exception {
        return createStandardType(ProviderHelper.getPreferredProvider());
    }

    private KeyStoreFactory() {
    }
}
