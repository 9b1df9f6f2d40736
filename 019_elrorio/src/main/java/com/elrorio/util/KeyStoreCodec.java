package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

public class KeyStoreCodec implements DataCodec<KeyStore> {

    private final String   type;
    private final String   password;
    private final Provider provider;

    public static KeyStore loadStore(final InputStream is, final String type, final String password,
                                     final Provider provider)
            throws IOException {
        try {
            KeyStore store = provider != null ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
            store.load(is, password.toCharArray());
            return store;
        } catch (Exception e) {
            throw ExceptionConverter.toIOException(e);
        }
    }

    public static void saveStore(KeyStore keyStore, String password, OutputStream os) throws IOException {
        try {
            keyStore.store(os, password.toCharArray());
        } catch (Exception e) {
            throw ExceptionConverter.toIOException(e);
        }
    }

    public static KeyStoreCodec standardStore(String password) {
        return new KeyStoreCodec(strings[0], password, null);
    }

    public static KeyStoreCodec bouncyCastleStore(String password) {
        return new KeyStoreCodec(strings[2], password, ProviderRegistry.getProvider());
    }

    public static KeyStoreCodec altStore(String password) {
        return new KeyStoreCodec(strings[1], password, null);
    }

    public static KeyStoreCodec bouncyCastleAltStore(String password) {
        return new KeyStoreCodec(strings[3], password, ProviderRegistry.getProvider());
    }

    public KeyStoreCodec(String type, String password, Provider provider) {
        Preconditions.checkNotNull((Object) type);
        this.type = type;
        Preconditions.checkNotNull((Object) password);
        this.password = password;
        this.provider = provider;
    }

    @Override
    public KeyStore read(InputStream inputStream) throws IOException {
        return loadStore(inputStream, type, password, provider);
    }

    @Override
    public void write(KeyStore data, OutputStream outputStream) throws IOException {
        saveStore(data, password, outputStream);
    }
    private static final String[] strings;

    // Decodes the string table: each part is prefixed by its length and XOR-masked;
    // the table is stored in two blocks masked with different seeds.
    static {
        final String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0003';
        int index = -1;
        int seed = 95;
        boolean secondBlock = false;

        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 104;
                        break;
                    case 4:
                        key = 99;
                        break;
                    case 5:
                        key = 7;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = '\u0003';
            index = -1;
            seed = 88;
            secondBlock = true;
        }
        strings = decoded;
    }
}
