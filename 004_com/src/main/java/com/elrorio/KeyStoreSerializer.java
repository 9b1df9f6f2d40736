package com.elrorio;

import static com.elrorio.Preconditions2.checkNotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

/**
 * Serializes a {@link java.security.KeyStore Java key store} to and from an input/output stream.
 */
public class KeyStoreSerializer implements ReadWriter<KeyStore> {

    private final String type;
    private final String password;
    private final Provider provider;
    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    public static KeyStore load(InputStream is, String type, String password, Provider provider) throws IOException {
        try {
            KeyStore $ = provider != null?
                    KeyStore.getInstance(type, provider):
                    KeyStore.getInstance(type);
            $.load(is, password.toCharArray());
            return $;
        }

        catch (Exception ex) {
            throw Exceptions.toIOException(ex);
        }
    }

    public static void store(KeyStore keyStore, String password, OutputStream os) throws IOException {
        try {
            keyStore.store(os, password.toCharArray());
        }
        catch (Exception ex) {
            throw Exceptions.toIOException(ex);
        }
    }

    public static KeyStoreSerializer createNoProvider(String password) {
        return new KeyStoreSerializer(strings[0], password, null);
    }

    public static KeyStoreSerializer createWithProvider(String password) {
        return new KeyStoreSerializer(strings[0], password, Providers.defaultProvider());
    }

    public static KeyStoreSerializer createAltNoProvider(String password) {
        return new KeyStoreSerializer(strings[1], password, null);
    }

    public static KeyStoreSerializer createAltWithProvider(String password) {
        return new KeyStoreSerializer(strings[1], password, Providers.defaultProvider());
    }

    public KeyStoreSerializer(String typeNullable, String password, Provider provider) {
        checkNotNull((Object) typeNullable);
        this.type = typeNullable;

        checkNotNull((Object) password);
        this.password = password;
        this.provider = provider;
    }

    @Override
    public KeyStore read(InputStream is) throws IOException {
        return load(is, type, password, provider);
    }

    @Override
    public void write(KeyStore obj, OutputStream os) throws IOException {
        store(obj, password, os);
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0? 43:
                    i % 5 == 1? 82:
                            i % 5 == 2? 30:
                                    i % 5 == 3? 122: 117);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String val) {
        char[] $ = val.toCharArray();
        if ($.length < 2) {
            int i = 0;
            $[i] = (char) (117 ^ $[i]);
        }
        return $;
    }

}
