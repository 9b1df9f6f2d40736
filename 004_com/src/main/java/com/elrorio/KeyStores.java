/*
 * Creates empty, loaded KeyStore instances of a type given by the caller or of one of two fixed
 * types. The provider is chosen by name, by object, or by the provider returned from
 * Providers.defaultProvider(). Every factory ends by calling load(null, empty password). Under the
 * KeyStore API, this initializes an empty store that is ready for entries. The primary and
 * secondary families differ only in which entry of the strings table they pass as the type.
 */
package com.elrorio;

import java.security.KeyStore;
import java.security.Provider;

@SuppressWarnings("UnusedDeclaration")
public class KeyStores {

    /**
     * Holds the primary (index 0) and secondary (index 1) keystore types. These are built once
     * when the class is initialized.
     */
    private static final String[] strings = { decode(xorChars("")),
                                              decode(xorChars("")) };

    private KeyStores () {}

    public static KeyStore createKeyStoreByProviderName (String kstype, String providerName)
              throws Exception {
        // A null, empty or blank provider name falls back to KeyStore.getInstance(type), which
        // searches the installed providers in order.
        KeyStore store = StringUtils.isNotBlank(providerName) ? KeyStore.getInstance(kstype, providerName) : KeyStore.getInstance(kstype);
        // Loading from a null stream is needed before use: without it, any access to the store
        // throws KeyStoreException because it is not initialized.
        store.load(null, new char[0]);
        return store;
    }

    public static KeyStore createKeyStoreWithProvider (String kstype, Provider provider)
              throws Exception {
        // A null provider means the default provider search.
        KeyStore store = provider != null ? KeyStore.getInstance(kstype, provider) : KeyStore.getInstance(kstype);
        store.load(null, new char[0]);
        return store;
    }

    public static KeyStore createPrimaryKeyStoreWith (Provider provider)
              throws Exception {
        return createKeyStoreWithProvider(strings[0], provider);
    }

    @SuppressWarnings("unused")
    public static KeyStore createPrimaryKeyStore ()
              throws Exception
    {
        // Passes a null provider, so the platform picks the first installed provider that supports
        // the type.
        return createPrimaryKeyStoreWith(null);
    }

    public static KeyStore createPrimaryKeyStoreDefault ()
              throws Exception
    {
        return createPrimaryKeyStoreWith(Providers.defaultProvider());
    }

    public static KeyStore createSecondaryKeyStoreWith (Provider provider)
              throws Exception {
        return createKeyStoreWithProvider(strings[1], provider);
    }

    @SuppressWarnings("unused")
    public static KeyStore createSecondaryKeyStore ()
              throws Exception
    {
        return createSecondaryKeyStoreWith(null);
    }

    public static KeyStore createSecondaryKeyStoreDefault ()
              throws Exception
    {
        return createSecondaryKeyStoreWith(Providers.defaultProvider());
    }

    /**
     * For input shorter than two chars, XORs the first char with the same constant that decode
     * uses at positions 4 mod 5. The array is then handed on to decode.
     */
    private static char[] xorChars (String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 'H';

        return chars;
    }

    /**
     * Works in place: each char is XORed with one of five constants chosen by its index mod 5. The
     * result is interned as a String.
     */
    private static String decode (char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'J';
                    break;
                case 1:
                    chars[i] ^= 'k';
                    break;
                case 2:
                    chars[i] ^= '>';
                    break;
                case 3:
                    chars[i] ^= 0x06;
                    break;
                default:
                    chars[i] ^= 'H';
                    break;
            }
        }

        return new String(chars).intern();
    }
}
