package com.elrorio.util.keystore;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.Provider;

/**
 * {@link KeyStore} {@link DataCodec}.
 */
public class KeyStoreCodec implements DataCodec<KeyStore> {

    private static final String[] TYPES;

    static {
        String[] types = new String[4];
        int count = decode("", 102, types, 0);
        decode("", 83, types, count);
        TYPES = types;
    }

    /**
     * Returns a {@link KeyStore} loaded from the supplied {@link InputStream}.
     *
     * @param stream    input stream.
     * @param type      key store type, see {@link KeyStore#getInstance(String)}.
     * @param alias     key store password.
     * @param provider  security provider.
     * @return {@link KeyStore}.
     * @throws IOException if fail to load from stream.
     */
    public static KeyStore load(InputStream stream, String type, String alias, Provider provider) throws IOException {
        try {
            KeyStore keyStore;
            if (provider != null) {
                keyStore = KeyStore.getInstance(type, provider);
            } else {
                keyStore = KeyStore.getInstance(type);
            }
            keyStore.load(stream, alias.toCharArray());
            return keyStore;
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    /**
     * Writes the supplied {@link KeyStore} to the supplied {@link OutputStream}.
     *
     * @param keyStore  {@link KeyStore}.
     * @param alias     key store password.
     * @param stream    output stream.
     * @throws IOException if fail to write to stream.
     */
    public static void store(KeyStore keyStore, String alias, OutputStream stream) throws IOException {
        try {
            keyStore.store(stream, alias.toCharArray());
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    /**
     * Returns {@link KeyStoreCodec} using a predefined key store type and no explicit security provider.
     *
     * @param alias key store password.
     *
     * @return {@link KeyStoreCodec}.
     */
    public static KeyStoreCodec newDefault(String alias) {
        return new KeyStoreCodec(TYPES[0], alias, null);
    }

    /**
     * Returns {@link KeyStoreCodec} using a predefined key store type and the same security provider as
     * {@link SecurityProviders#current()}.
     *
     * @param alias key store password.
     *
     * @return {@link KeyStoreCodec}.
     */
    public static KeyStoreCodec newWithDefaultProvider(String alias) {
        return new KeyStoreCodec(TYPES[2], alias, SecurityProviders.current());
    }

    /**
     * Returns {@link KeyStoreCodec} using a predefined key store type and no explicit security provider.
     *
     * @param alias key store password.
     *
     * @return {@link KeyStoreCodec}.
     */
    public static KeyStoreCodec newPlain(String alias) {
        return new KeyStoreCodec(TYPES[3], alias, null);
    }

    /**
     * Returns {@link KeyStoreCodec} using a predefined key store type and the same security provider as
     * {@link SecurityProviders#current()}.
     *
     * @param alias key store password.
     *
     * @return {@link KeyStoreCodec}.
     */
    public static KeyStoreCodec newWithProvider(String alias) {
        return new KeyStoreCodec(TYPES[1], alias, SecurityProviders.current());
    }

    private final String type;
    private final String alias;
    private final Provider provider;

    /**
     * Constructor with key store type, password and optional {@link Provider}.
     *
     * @param type      key store type.
     * @param alias     key store password.
     * @param provider  security provider.
     */
    public KeyStoreCodec(String type, String alias, Provider provider) {
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(alias);
        this.alias = alias;
        this.provider = provider;
    }

    @Override
    public KeyStore read(InputStream stream) throws IOException {
        return load(stream, type, alias, provider);
    }

    @Override
    public void write(KeyStore keyStore, OutputStream stream) throws IOException {
        store(keyStore, alias, stream);
    }

    // Decodes an encoded string table into target starting at index: the first entry is 3 chars long,
    // each later entry is preceded by its length. Returns the next free index.
    private static int decode(String data, int seed, String[] target, int index) {
        int offset = 0;
        int length = 3;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= seed ^ mask(i);
            }
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return index;
            }
            length = data.charAt(offset++);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 84;
            case 1:
                return 88;
            case 2:
                return 111;
            case 3:
                return 90;
            case 4:
                return 43;
            case 5:
                return 59;
            default:
                return 70;
        }
    }
}
