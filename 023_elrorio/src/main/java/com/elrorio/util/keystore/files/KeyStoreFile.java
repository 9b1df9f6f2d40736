package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Arrays;

public class KeyStoreFile implements DataSourceFile<KeyStore> {

    private final DataSource source;
    private final String password;
    private final KeyStoreReader[] readers;

    public static boolean breakOnFirstFailure = false;

    /**
     * creates a new instance
     *
     * @param source source
     * @param password password
     * @param readers the readers to use when reading a key store
     */
    public KeyStoreFile(DataSource source, String password, KeyStoreReader... readers) {
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(password);
        this.password = password;
        this.readers = readers;
    }

    @Override
    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return source.readAllowed();
    }

    @Override
    public void write(KeyStore value) throws IOException {
        OutputStream stream = source.getOutputStream();
        try {
            value.store(stream, password.toCharArray());

        } catch (Exception e) {
            throw IOTools.ioException(e);

        } finally {
            IOTools.close(stream);
        }
    }

    @Override
    public KeyStore read() throws IOException {
        for (KeyStoreReader reader : readers) {
            try {
                return restore(reader);

            } catch (Exception ignored) {
                if (breakOnFirstFailure)
                    break;
            }
        }
        throw new IOException(storeMessages[0]);
    }

    @Override
    public DataSourceFile<KeyStore> copy(DataSource source) {
        return new KeyStoreFile(source, password, readers);
    }

    public String toString() {
        return storeMessages[3] + source + storeMessages[2] + storeMessages[1] + Arrays.asList(readers) + '}';
    }

    private KeyStore restore(KeyStoreReader reader) throws Exception {
        InputStream stream = source.getInputStream();
        try {
            return reader.read(stream, password);

        } finally {
            IOTools.close(stream);
        }
    }

    private static final String[] storeMessages;

    static {
        storeMessages = new String[]{ decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")) };
    }

    private static char[] charsOf(String base64) {
        char[] result = base64.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x28;
        return result;
    }

    private static String decodeString(char[] base64) {
        char[] result = base64;
        for (int i = 0, length = result.length; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 40;
                    break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }
}
