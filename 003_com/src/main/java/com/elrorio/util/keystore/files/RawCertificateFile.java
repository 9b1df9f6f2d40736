package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.Arrays;

/**
 * Certificate file where the actual certificate data is written as raw bytes - ie as a DER object.  The
 * actual format of the contents is dependant on the certificate's {@link Certificate#getType() type} - 
 * for X509, this would be a standard X509 DER.
 */
public class RawCertificateFile implements DataSourceFile<Certificate> {

    private final DataSource source;
    private final DataReader<Certificate>[] readers;

    public RawCertificateFile(final DataSource source, final DataReader<Certificate>... readers) {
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
        OutputStream out = source.getOutputStream();
        try {
            out.write(data.getEncoded());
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
        throw new IOException(strings[0]);
    }

    public DataSourceFile<Certificate> copy(final DataSource newSource) {
        return new RawCertificateFile(newSource, readers);
    }

    @Override
    public String toString() {
        return strings[1] + source +
                strings[2] + Arrays.asList(readers) +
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
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String decodeString(char[] encodedChars) {
        char[] decodedChars = encodedChars;
        for (int i = 0, l = decodedChars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 'I';
                    break;
                case 1:
                    key = 'H';
                    break;
                case 2:
                    key = 's';
                    break;
                case 3:
                    key = 'm';
                    break;
                default:
                    key = 5;
            }
            decodedChars[i] ^= key;
        }
        return new String(decodedChars).intern();
    }
}
