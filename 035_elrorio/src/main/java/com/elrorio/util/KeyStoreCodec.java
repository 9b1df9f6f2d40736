package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

public class KeyStoreCodec implements DataCodec<KeyStore> {

    public static KeyStore load(InputStream is, String type, String password, Provider provider) throws IOException {
        try {
            KeyStore keyStore = (provider != null ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type));
            keyStore.load(is, password.toCharArray());
            return keyStore;
        } catch (Exception e) {
            throw ExceptionWrapper.toIOException(e);
        }
    }

    public static void store(KeyStore keyStore, String password, OutputStream os) throws IOException {
        try {
            keyStore.store(os, password.toCharArray());
        } catch (Exception e) {
            throw ExceptionWrapper.toIOException(e);
        }
    }

    public static KeyStoreCodec ofDefaultProviderType0(String password) {
        return new KeyStoreCodec(keyStoreTypes[0], password, null);
    }

    public static KeyStoreCodec ofProviderType1(String password) {
        return new KeyStoreCodec(keyStoreTypes[1], password, SecurityProviders.provider());
    }

    public static KeyStoreCodec ofDefaultProviderType2(String password) {
        return new KeyStoreCodec(keyStoreTypes[2], password, null);
    }

    public static KeyStoreCodec ofProviderType3(String password) {
        return new KeyStoreCodec(keyStoreTypes[3], password, SecurityProviders.provider());
    }

    private final String type;

    private final String password;

    private final Provider provider;

    public KeyStoreCodec(String type, String password, Provider provider) {
        Preconditions.requireNonNull((Object) type);
        this.type = type;
        Preconditions.requireNonNull((Object) password);
        this.password = password;
        this.provider = provider;
    }

    @Override
    public KeyStore read(InputStream is) throws IOException {
        return load(is, type, password, provider);
    }

    @Override
    public void write(KeyStore value, OutputStream os) throws IOException {
        store(value, password, os);
    }

    private static final String[] keyStoreTypes;

    static {
        String[] strings = new String[4];
        int count = unpack("", 6, 58, strings, 0);
        unpack("", 3, 115, strings, count);
        keyStoreTypes = strings;
    }

    // Decodes length-prefixed, XOR-masked segments of the packed text into out, starting at count.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int[] mask = {97, 98, 21, 38, 102, 16, 101};
        int length = firstLength;
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            out[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start++);
        }
    }
}
