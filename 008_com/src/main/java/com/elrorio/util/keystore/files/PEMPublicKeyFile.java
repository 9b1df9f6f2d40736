package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.PublicKey;
import java.util.Arrays;

/**
 * Data source that encapsulates a PEM encoded PublicKey
 */
public class PEMPublicKeyFile implements DataSourceFile<PublicKey> {

    private final DataSource source;
    private final DataReader<PublicKey>[] readers;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    public PEMPublicKeyFile(DataSource source, DataReader<PublicKey>... readers) {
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

    public void write(PublicKey key)
            throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            writer.write(strings[6]);
            writer.newLine();
            writer.write(Base64Format.formatData(key.getEncoded()));
            writer.newLine();
            writer.write(strings[7]);
            writer.newLine();
        }
        finally {
            IOTools.close(writer);
        }
    }

    public PublicKey read()
            throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(source.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.indexOf(strings[1]) > -1) {
                    StringBuffer buffer = new StringBuffer();
                    while ((line = reader.readLine()) != null && line.indexOf(strings[2]) < 0) {
                        buffer.append(line.trim());
                        if (KeyStoreWriter.controlFlag) { break; }
                    }
                    return read(Base64Format.parseData(buffer.toString()));
                }
            }
        }
        finally {
            IOTools.close(reader);
        }
        throw new IOException(strings[0]);
    }

    public DataSourceFile<PublicKey> copy(DataSource source) {
        return new PEMPublicKeyFile(source, readers);
    }

    @Override
    public String toString() {
        return strings[3] + source + strings[4] + Arrays.asList(readers) + '}';
    }

    // ----------------------------------------------------------------------
    // Private helpers
    // ----------------------------------------------------------------------
    private PublicKey read(byte[] bytes)
            throws IOException {
        for (DataReader<PublicKey> reader : readers) {
            try {
                return reader.read(new ByteArrayInputStream(bytes));
            }
            catch (Exception ignored) {
                if (KeyStoreWriter.controlFlag) { break; }
            }
        }
        throw new IOException(strings[5]);
    }

    // string security
    private static final String[] strings = new String[] {
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    // ----------------------------------------------------------------------
    // String Security
    // ----------------------------------------------------------------------
    private static char[] toKeyChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) { c[0] ^= 66; }
        return c;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            char[] c = chars;
            int i2 = i;
            c[i2] = (char) (c[i2] ^ (i % 5 == 0 ? 'z' : i % 5 == 1 ? '}' : i % 5 == 2 ? 'K' : i % 5 == 3 ? '{' : 'B'));
        }
        return new String(chars).intern();
    }
}
