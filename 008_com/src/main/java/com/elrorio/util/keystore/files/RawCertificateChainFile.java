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

public class RawCertificateChainFile implements DataSourceFile<Certificate[]> {

    private final DataSource source;
    private final DataReader<Certificate[]>[] readers;
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public RawCertificateChainFile(DataSource source, DataReader<Certificate[]>... readers) {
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

    public void write(Certificate[] certs) throws IOException {
        boolean writeAppended = KeyStoreWriter.flag;

        OutputStream out = source.getOutputStream();
        try {
            for (Certificate cert : certs) {
                out.write(cert.getEncoded());
                if (writeAppended) {
                    break;
                }
            }

        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(out);
        }
    }

    public Certificate[] read() throws IOException {
        for (DataReader<Certificate[]> reader : readers) {
            try {
                return read(reader);
            } catch (Exception ignored) {
                if (KeyStoreWriter.flag) {
                    break;
                }
            }
        }

        throw new IOException(strings[0]);
    }

    @Override
    public DataSourceFile<Certificate[]> copy(DataSource source) {
        return new RawCertificateChainFile(source, readers);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(strings[2]);
        builder.append(source).append(strings[1]).append(Arrays.asList(readers)).append('}');
        return builder.toString();
    }

    private Certificate[] read(final DataReader<Certificate[]> reader) throws Exception {
        InputStream in = source.getInputStream();
        try {
            return reader.read(in);
        } finally {
            IOTools.close(in);
        }
    }

    private static char[] toChars(String o) {
        char[] strings = o.toCharArray();
        if (strings.length < 2) {
            strings[0] ^= 6;
        }

        return strings;
    }

    private static String decode(char[] strings) {
        for (int i = 0, strings_length = strings.length; strings_length > i; i++) {
            strings[i] = (char) (strings[i] ^ (i % 5 == 0 ? 39 : i % 5 == 1 ? 95 : i % 5 == 2 ? 108 : i % 5 == 3 ? 127 : 6));
        }

        return new String(strings).intern();
    }

}
