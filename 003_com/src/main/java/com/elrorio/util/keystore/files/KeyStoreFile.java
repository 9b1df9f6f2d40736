package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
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
    private final KeyStoreReader[] readers;

    private static final String[] messages = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
    public static int stopFlag;

    public KeyStoreFile(DataSource source, String password, KeyStoreReader... readers) {
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(password);
        this.password = password;
        this.readers = readers;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(KeyStore value) throws IOException {
        OutputStream out = source.getOutputStream();
        try {
            value.store(out, password.toCharArray());
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        } finally {
            IOTools.close(out);
        }
    }

    public KeyStore read() throws IOException {
        for (KeyStoreReader reader : readers) {
            try {
                return restore(reader);
            } catch (Exception ex) {
                // try the next reader
            }
            if (stopFlag != 0) {
                break;
            }
        }
        throw new IOException(messages[0]);
    }

    public DataSourceFile<KeyStore> copy(DataSource newSource) {
        return new KeyStoreFile(newSource, password, readers);
    }

    @Override
    public String toString() {
        return messages[1] + source + messages[3] + messages[2] + Arrays.asList(readers) + '}';
    }

    private KeyStore restore(KeyStoreReader reader) throws Exception {
        InputStream in = source.getInputStream();
        try {
            return reader.read(in, password);
        } finally {
            IOTools.close(in);
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 99;
        }
        return chars;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] encoded) {
        int l = encoded.length;
        for (int i = 0; i < l; i++) {
            encoded[i] ^= (char) ((i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 99 : 88 : 110 : 5 : 122);
        }
        return new String(encoded).intern();
    }
}
