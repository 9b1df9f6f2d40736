package com.elrorio.util.keystore;

import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

public class KeyStoreCodec implements DataCodec<KeyStore> {

    private final String type;
    private final String password;
    private final Provider provider;
    private static final String[] strings;

    // decodes the obfuscated string table, stored in two parts with different seeds
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0003';
        int position = -1;
        int seed = 53;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 98;
                        break;
                    case 4:
                        key = 105;
                        break;
                    case 5:
                        key = 21;
                        break;
                    default:
                        key = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                strings = decoded;
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0006';
            position = -1;
            seed = 60;
            secondPart = true;
        }
    }

    public static KeyStore load(InputStream in, String type, String password, Provider provider) throws IOException {
        try {
            KeyStore keyStore = (provider != null) ? KeyStore.getInstance(type, provider) : KeyStore.getInstance(type);
            keyStore.load(in, password.toCharArray());
            return keyStore;
        } catch (Exception e) {
            throw Exceptions.toIOException(e);
        }
    }

    public static void save(KeyStore keyStore, String password, OutputStream out) throws IOException {
        try {
            keyStore.store(out, password.toCharArray());
        } catch (Exception e) {
            throw Exceptions.toIOException(e);
        }
    }

    public static KeyStoreCodec create(String password) {
        return new KeyStoreCodec(strings[0], password, null);
    }

    public static KeyStoreCodec createWithProvider(String password) {
        return new KeyStoreCodec(strings[1], password, SecurityProviders.getDefault());
    }

    public static KeyStoreCodec createDefault(String password) {
        return new KeyStoreCodec(strings[2], password, null);
    }

    public static KeyStoreCodec createDefaultWithProvider(String password) {
        return new KeyStoreCodec(strings[3], password, SecurityProviders.getDefault());
    }

    public KeyStoreCodec(String type, String password, Provider provider) {
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(password);
        this.password = password;
        this.provider = provider;
    }

    @Override
    public KeyStore read(InputStream in) throws IOException {
        return load(in, type, password, provider);
    }

    @Override
    public void write(KeyStore keyStore, OutputStream out) throws IOException {
        save(keyStore, password, out);
    }
}
