package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.util.Arrays;

public class PKCS8KeyPairFile implements DataSourceFile<KeyPair> {

    private final DataSource source;
    private final DataReader<KeyPair>[] readers;

    public PKCS8KeyPairFile(final DataSource source, final DataReader<KeyPair>... readers) {
        Assert.notNull(source);
        this.source = source;
        this.readers = readers;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(final KeyPair data) throws IOException {
        OutputStream out = source.getOutputStream();
        try {
            out.write(data.getPrivate().getEncoded());
        } finally {
            IOTools.close(out);
        }
    }

    public KeyPair read() throws IOException {
        // try each reader in turn until one succeeds
        for (DataReader<KeyPair> reader : readers) {
            try {
                return read(reader);
            } catch (Exception ignored) {
                if (KeyStoreFile.killswitch != 0) break;
            }
        }
        throw new IOException(strings[2]);
    }

    public DataSourceFile<KeyPair> copy(final DataSource newSource) {
        return new PKCS8KeyPairFile(newSource, readers);
    }

    @Override
    public String toString() {
        return strings[1] + source +
                strings[0] + Arrays.asList(readers) +
                '}';
    }

    private KeyPair read(final DataReader<KeyPair> reader) throws Exception {
        InputStream in = source.getInputStream();
        try {
            return reader.read(in);
        } finally {
            IOTools.close(in);
        }
    }
    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'l';
        }
        return chars;
    }

    private static String decodeString(char[] encodedChars) {
        char[] decodedChars = encodedChars;
        for (int i = 0, l = decodedChars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 'l';
                    break;
                case 1:
                    key = '0';
                    break;
                case 2:
                    key = ';';
                    break;
                case 3:
                    key = 'v';
                    break;
                default:
                    key = 'l';
            }
            decodedChars[i] ^= key;
        }
        return new String(decodedChars).intern();
    }
}
