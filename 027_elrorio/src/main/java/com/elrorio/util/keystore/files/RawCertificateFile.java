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

public class RawCertificateFile implements DataSourceFile<Certificate> {

    private final DataSource source;
    private final DataReader<Certificate>[] readers;
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public RawCertificateFile(DataSource source, DataReader<Certificate>... readers) {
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

    public void write(Certificate cert) throws IOException {
        OutputStream out = source.getOutputStream();

        try {
            out.write(cert.getEncoded());
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(out);
        }
    }

    public Certificate read() throws IOException {
        for (DataReader<Certificate> reader : readers) {
            try {
                return read(reader);
            } catch (Exception ignored) {
            }
        }

        throw new IOException(strings[0]);
    }

    public DataSourceFile<Certificate> copy(DataSource source) {
        return new RawCertificateFile(source, readers);
    }

    @Override
    public String toString() {
        return strings[1] + source + strings[2] + Arrays.asList(readers) + '}';
    }

    private Certificate read(DataReader<Certificate> reader) throws Exception {
        InputStream in = source.getInputStream();
        try {
            return reader.read(in);
        } finally {
            IOTools.close(in);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    // Decodes a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
