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

/**
 * Manages the complexities of accessing keystores. When reading a {@link KeyStore}, it may be stored in different
 * file formats. This implementation tries all the supported formats one by one and returns whatever works
 */
public class KeyStoreFile implements DataSourceFile<KeyStore> {

    private final DataSource source;
    private final String password;
    private final DataReader<KeyStore>[] readers;
    private static final String[] strings;

    /**
     * @param source   data source
     * @param password keystore password
     * @param readers  keystore format readers
     */
    public KeyStoreFile(DataSource source, String password, DataReader<KeyStore>... readers) {
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(password);
        this.password = password;
        this.readers = readers;
    }

    /**
     * {@inheritDoc}
     */
    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    /**
     * {@inheritDoc}
     */
    public boolean readAllowed() {
        return source.readAllowed();
    }

    /**
     * {@inheritDoc}
     */
    public void write(KeyStore data) throws IOException {
        OutputStream bos = source.getOutputStream();
        try {
            data.store(bos, password.toCharArray());
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        } finally {
            IOTools.close(bos);
        }
    }

    /**
     * {@inheritDoc}
     */
    public KeyStore read() throws IOException {
        for (DataReader<KeyStore> reader : readers) {
            try {
                return restore(reader);
            } catch (Exception ex) {
                if (KeyStoreWriter.controlFlag == 0) continue;
                break;
            }
        }
        throw new IOException(strings[0]);
    }

    /**
     * {@inheritDoc}
     */
    public DataSourceFile<KeyStore> copy(DataSource dataSource) {
        return new KeyStoreFile(dataSource, password, readers);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(source);
        sb.append(strings[2]);
        sb.append(strings[3]);
        sb.append(Arrays.asList(readers));
        sb.append('}');
        return sb.toString();
    }

    private KeyStore restore(DataReader<KeyStore> reader) throws Exception {
        InputStream in = source.getInputStream();
        try {
            return reader.read(in);
        } finally {
            IOTools.close(in);
        }
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string constant with a repeating five character XOR key.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};
    }

}
