package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Arrays;

public class KeyStoreFile implements DataSourceFile<KeyStore> {

    private final DataSource source;
    private final String password;
    @SuppressWarnings("unchecked")
    private final DataReader<KeyStore>[] readers;

    private static final String[] messages = {
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars(""))
    };

    @SuppressWarnings("unchecked")
    public KeyStoreFile(DataSource source, String password, DataReader<KeyStore>... readers) {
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
    public void write(KeyStore keyStore) throws IOException {

        OutputStream os = source.getOutputStream();
        try {
            keyStore.store(os, password.toCharArray());
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(os);
        }
    }

    @Override
    public KeyStore read() throws IOException {

        for (DataReader<KeyStore> reader : readers) {
            try {
                return restore(reader);
            } catch (Exception e) {
                // try other readers
            }
        }
        throw new IOException(messages[0]);
    }

    @Override
    public DataSourceFile<KeyStore> copy(DataSource source) {
        return new KeyStoreFile(source, password, readers);
    }

    @Override
    public String toString() {
        return messages[2] + source + messages[1] + messages[3] +
                Arrays.asList(readers) + '}';
    }

    private KeyStore restore(DataReader<KeyStore> reader) throws Exception {
        InputStream is = source.getInputStream();
        try {
            return reader.read(is);
        } finally {
            IOTools.close(is);
        }
    }

    private static char[] toMaskedChars(String str) {
        char[] tmp = str.toCharArray();
        if (tmp.length < 2) {
            tmp[0] ^= 0x02;
        }
        return tmp;
    }

    private static String unmaskToString(char[] tmp) {
        for (int i = 0, l = tmp.length; i < l; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x0f;
                    break;
                case 1:
                    mask = 0x50;
                    break;
                case 2:
                    mask = 0x42;
                    break;
                case 3:
                    mask = 0x68;
                    break;
                default:
                    mask = 0x02;
                    break;
            }
            tmp[i] = (char) (tmp[i] ^ mask);
        }
        return new String(tmp).intern();
    }
}
