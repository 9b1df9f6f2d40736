package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.cert.Certificate;
import java.util.Arrays;

/**
 * Data source that encapsulates a PEM encoded Certificate Chain
 */
public class PEMCertificateChainFile implements DataSourceFile<Certificate[]> {

    private final DataSource source;
    private final DataReader<Certificate[]>[] readers;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    public PEMCertificateChainFile(DataSource source, DataReader<Certificate[]>... readers) {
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

    public void write(Certificate[] certificates)
            throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            for (Certificate certificate : certificates) {
                writer.write(strings[0]);
                writer.newLine();
                writer.write(Base64Format.formatData(certificate.getEncoded()));
                writer.newLine();
                writer.write(strings[1]);
                writer.newLine();
                if (KeyStoreWriter.controlFlag) { break; }
            }
        }
        catch (Exception e) {
            throw IOTools.ioException(e);
        }
        finally {
            IOTools.close(writer);
        }
    }

    public Certificate[] read()
            throws IOException {
        for (DataReader<Certificate[]> reader : readers) {
            try {
                return read(reader);
            }
            catch (Exception ignored) {
                if (KeyStoreWriter.controlFlag) { break; }
            }
        }
        throw new IOException(strings[4]);
    }

    public DataSourceFile<Certificate[]> copy(DataSource source) {
        return new PEMCertificateChainFile(source, readers);
    }

    @Override
    public String toString() {
        return strings[3] + source + strings[2] + Arrays.asList(readers) + '}';
    }

    // ----------------------------------------------------------------------
    // Private helpers
    // ----------------------------------------------------------------------
    private Certificate[] read(DataReader<Certificate[]> reader)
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
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    // ----------------------------------------------------------------------
    // String Security
    // ----------------------------------------------------------------------
    private static char[] toKeyChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) { c[0] ^= 96; }
        return c;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            char[] c = chars;
            int i2 = i;
            c[i2] = (char) (c[i2] ^ (i % 5 == 0 ? '^' : i % 5 == 1 ? '\003' : i % 5 == 2 ? '+' : i % 5 == 3 ? 'E' : '`'));
        }
        return new String(chars).intern();
    }
}
