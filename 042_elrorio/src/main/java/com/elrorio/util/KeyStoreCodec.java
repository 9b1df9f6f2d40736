package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

public class KeyStoreCodec implements DataCodec<KeyStore> {

    public static KeyStore load(InputStream stream, String type, String password, Provider provider) throws IOException {
        try {
            KeyStore store = provider != null ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
            store.load(stream, password.toCharArray());
            return store;
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static void store(KeyStore store, String password, OutputStream out) throws IOException {
        try {
            store.store(out, password.toCharArray());
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static KeyStoreCodec storeWithoutProvider(String password) {
        return new KeyStoreCodec(strings[1], password, null);
    }

    public static KeyStoreCodec storeWithProvider(String password) {
        return new KeyStoreCodec(strings[0], password, CipherProvider.provider());
    }

    public static KeyStoreCodec storeNoProviderAlt(String password) {
        return new KeyStoreCodec(strings[3], password, null);
    }

    public static KeyStoreCodec storeWithProviderAlt(String password) {
        return new KeyStoreCodec(strings[2], password, CipherProvider.provider());
    }

    private final String type;
    private final String password;
    private final Provider provider;

    public KeyStoreCodec(String type, String password, Provider provider) {
        Require.notNull((Object) type);
        this.type = type;
        Require.notNull((Object) password);
        this.password = password;
        this.provider = provider;
    }

    @Override
    public KeyStore read(InputStream in) throws IOException {
        return load(in, type, password, provider);
    }

    @Override
    public void write(KeyStore keyStore, OutputStream out) throws IOException {
        store(keyStore, password, out);
    }

    private static final String[] strings;

    private static final int[] MASK = {121, 60, 2, 27, 95, 109, 19};

    // Packed strings are length-prefixed chunks; each character is masked with the key and a position-dependent value.
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length())
                return index;
            length = packed.charAt(position++);
        }
    }

    static {
        String[] unpacked = new String[4];
        int count = unpack("", 3, 90, unpacked, 0);
        unpack("", 6, 16, unpacked, count);
        strings = unpacked;
    }
}
