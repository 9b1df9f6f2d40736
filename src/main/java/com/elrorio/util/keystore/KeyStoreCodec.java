package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.ThrowableUtil;
import com.elrorio.util.ProviderSource;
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

    /**
     * Loads the keystore using the specified <code>type</code>, <code>password</code> &
     * <code>provider</code> parameters.
     *
     * @param inputStream    <code>IS</code> representing the KeyStore data.
     * @param type           type of Keystore.
     * @param password       password used for encryption.
     * @param provider       <code>Provider</code> to use, or null for the default one.
     * @return a <code>KeyStore</code> object.
     * @throws IOException if an I/O error occurs.
     */
    public static KeyStore load(InputStream inputStream, String type, String password, Provider provider) throws IOException {

        try {

            KeyStore keyStore = (provider == null) ? KeyStore.getInstance(type) : KeyStore.getInstance(type, provider);
            keyStore.load(inputStream, password.toCharArray());

            return keyStore;

        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    /**
     * Stores the keyStore using the specified <code>password</code> parameter.
     *
     * @param keyStore <code>KeyStore</code> to save.
     * @param password encryption password.
     * @param output <code>OutputStream</code> where the contents of a keyStore will be written.
     * @throws IOException if an I/O error occurs.
     */
    public static void save(KeyStore keyStore, String password, OutputStream output) throws IOException {

        try {
            keyStore.store(output, password.toCharArray());
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }

    }

    /**
     * Factory method that creates a KeyStoreCodec.
     *
     * @param password encryption password.
     * @return new KeyStoreCodec.
     */
    public static KeyStoreCodec withDefaultType(String password) {
        return new KeyStoreCodec(storeTypes[0], password, null);
    }

    /**
     * Factory method that creates a KeyStoreCodec.
     *
     * @param password encryption password.
     * @return new KeyStoreCodec.
     */
    public static KeyStoreCodec withDefaultTypeAndProvider(String password) {
        return new KeyStoreCodec(storeTypes[1], password, ProviderSource.getProvider());
    }

    /**
     * Factory method that creates a KeyStoreCodec.
     *
     * @param password encryption password.
     * @return new KeyStoreCodec.
     */
    public static KeyStoreCodec withSecondType(String password) {
        return new KeyStoreCodec(storeTypes[2], password, null);
    }

    /**
     * Factory method that creates a KeyStoreCodec.
     *
     * @param password encryption password.
     * @return new KeyStoreCodec.
     */
    public static KeyStoreCodec withSecondTypeAndProvider(String password) {
        return new KeyStoreCodec(storeTypes[3], password, ProviderSource.getProvider());
    }

    /**
     * KeyStoreCodec object, can be used repeatedly to read/write
     * keystore data with defined <code>type</code> & <code>password</code>
     * parameters.
     *
     * @param type     type of keystores to be read/write.
     * @param password encryption password to be used.
     * @param provider <code>Provider</code> to use, or null for the default one.
     */
    public KeyStoreCodec(String type, String password, Provider provider) {
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(password);
        this.password = password;
        this.provider = provider;
    }

    @Override
    public KeyStore read(InputStream inputStream) throws IOException {
        return load(inputStream, type, password, provider);
    }

    @Override
    public void write(KeyStore keyStore, OutputStream outputStream) throws IOException {
        save(keyStore, password, outputStream);
    }

    private static final String[] storeTypes;

    // decodes the XOR-masked string table, which is stored in two parts
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 3;
        int offset = -1;
        int mask = 67;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 70;
                        break;
                    case 4:
                        key = 9;
                        break;
                    case 5:
                        key = 15;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (mask ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 6;
            offset = -1;
            mask = 107;
            secondPart = true;
        }

        storeTypes = decoded;
    }
}
