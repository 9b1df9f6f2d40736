package com.elrorio.util.keystore;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

/**
 * Reads and writes a {@link KeyStore} of a given type protected by a password.
 */
public class KeyStoreCodec implements DataCodec<KeyStore> {

    private final String type;
    private final String password;
    private final Provider provider;
    private static final String[] strings;

    // decodes the string constants of this class, stored in two packed parts
    static {
        String[] strings1 = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0003';
        int offset = -1;
        int seed = 60;
        boolean lastPart = false;
        while (true) {
            offset++;
            strings1[count++] = decode(packed.substring(offset, offset + partLength), seed);
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPart)
                break;
            packed = "";
            packedLength = packed.length();
            partLength = '\u0006';
            offset = -1;
            seed = 102;
            lastPart = true;
        }
        strings = strings1;
    }

    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 74;
                    break;
                case 4:
                    key = 1;
                    break;
                case 5:
                    key = 105;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static KeyStore loadKeyStore(InputStream inputStream, String type, String password, Provider provider) throws IOException {
        try {
            KeyStore keyStore = provider != null ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
            keyStore.load(inputStream, password.toCharArray());
            return keyStore;
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static void saveKeyStore(KeyStore keyStore, String password, OutputStream outputStream) throws IOException {
        try {
            keyStore.store(outputStream, password.toCharArray());
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static KeyStoreCodec openPlain(String password) {
        return new KeyStoreCodec(strings[1], password, null);
    }

    public static KeyStoreCodec openWithProvider(String password) {
        return new KeyStoreCodec(strings[0], password, CryptoProviders.defaultProvider());
    }

    public static KeyStoreCodec openAlternate(String password) {
        return new KeyStoreCodec(strings[2], password, null);
    }

    public static KeyStoreCodec openAlternateWithProvider(String password) {
        return new KeyStoreCodec(strings[3], password, CryptoProviders.defaultProvider());
    }

    public KeyStoreCodec(String type, String password, Provider provider) {
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(password);
        this.password = password;
        this.provider = provider;
    }

    @Override
    public KeyStore read(InputStream inputStream) throws IOException {
        return loadKeyStore(inputStream, type, password, provider);
    }

    @Override
    public void write(KeyStore keyStore, OutputStream outputStream) throws IOException {
        saveKeyStore(keyStore, password, outputStream);
    }
}
