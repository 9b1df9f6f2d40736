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
 * Certificate file where the actual certificate is PEM encoded.
 * The Base64 certificate data is written between a header line and a footer line.
 */
public class PEMCertificateFile implements DataSourceFile<Certificate> {

    private final DataSource source;
    private final DataReader<Certificate>[] readers;

    public PEMCertificateFile(final DataSource source, final DataReader<Certificate>... readers) {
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

    public void write(final Certificate data) throws IOException {
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            out.write(strings[1]);
            out.newLine();
            out.write(Base64Format.formatData(data.getEncoded()));
            out.newLine();
            out.write(strings[0]);
            out.newLine();
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(out);
        }
    }

    public Certificate read() throws IOException {
        // try each reader in turn until one succeeds
        for (DataReader<Certificate> reader : readers) {
            try {
                return read(reader);
            } catch (Exception ignored) {
                if (KeyStoreFile.killswitch != 0) break;
            }
        }
        throw new IOException(strings[2]);
    }

    public DataSourceFile<Certificate> copy(final DataSource newSource) {
        return new PEMCertificateFile(newSource, readers);
    }

    @Override
    public String toString() {
        return strings[4] + source +
                strings[3] + Arrays.asList(readers) +
                '}';
    }

    private Certificate read(final DataReader<Certificate> reader) throws Exception {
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
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'q';
        }
        return chars;
    }

    private static String decodeString(char[] encodedChars) {
        char[] decodedChars = encodedChars;
        for (int i = 0, l = decodedChars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = '=';
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = '%';
                    break;
                case 3:
                    key = 'w';
                    break;
                default:
                    key = 'q';
            }
            decodedChars[i] ^= key;
        }
        return new String(decodedChars).intern();
    }
}
