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

/**
 * Data source that encapsulates a PKCS8 encoded KeyPair
 */
public class PKCS8KeyPairFile implements DataSourceFile<KeyPair> {

    private final DataSource source;
    private final DataReader<KeyPair>[] readers;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    public PKCS8KeyPairFile(DataSource source, DataReader<KeyPair>... readers) {
        Assert.notNull(source);
        this.source = source;
        this.readers = readers;
    }

    // ----------------------------------------------------------------------
    // Public interface implementation
    // ----------------------------------------------------------------------
    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(KeyPair keypair)
            throws IOException {
        OutputStream out = source.getOutputStream();
        try {
            out.write(keypair.getPrivate().getEncoded());
        }
        finally {
            IOTools.close(out);
        }
    }

    public KeyPair read()
            throws IOException {
        for (DataReader<KeyPair> reader : readers) {
            try {
                return read(reader);
            }
            catch (Exception ignored) {
                if (KeyStoreWriter.controlFlag) { break; }
            }
        }
        throw new IOException(strings[0]);
    }

    public DataSourceFile<KeyPair> copy(DataSource source) {
        return new PKCS8KeyPairFile(source, readers);
    }

    @Override
    public String toString() {
        return strings[1] + source + strings[2] + Arrays.asList(readers) + '}';
    }

    // ----------------------------------------------------------------------
    // Private helpers
    // ----------------------------------------------------------------------
    private KeyPair read(DataReader<KeyPair> reader)
            throws Exception {
        InputStream in = source.getInputStream();
        try {
            return reader.read(in);
        } finally {
            IOTools.close(in);
        }
    }

    // string security
    private static final String[] strings = new String[] {
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    // ----------------------------------------------------------------------
    // String Security
    // ----------------------------------------------------------------------
    private static char[] toKeyChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) { c[0] ^= 54; }
        return c;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            char[] c = chars;
            int i2 = i;
            c[i2] = (char) (c[i2] ^ (i % 5 == 0 ? '\005' : i % 5 == 1 ? 'f' : i % 5 == 2 ? 'i' : i % 5 == 3 ? 'Q' : '6'));
        }
        return new String(chars).intern();
    }
}
