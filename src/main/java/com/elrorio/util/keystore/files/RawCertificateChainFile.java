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

public class RawCertificateChainFile
implements DataSourceFile<Certificate[]> {

    private final DataSource source;
    private final DataReader<Certificate[]>[] readers;

    private final static String[] strings = new String[] {
            decode(toChars("")), 
            decode(toChars("")),
            decode(toChars(""))};

    public RawCertificateChainFile(
            DataSource source, 
            DataReader<Certificate[]>... readers) {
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

    public void write(Certificate[] chain) throws IOException {
        boolean failFast = KeyStoreWriter.failFast;
        OutputStream out = source.getOutputStream();
        try {
            for (Certificate certificate : chain) {
                out.write(certificate.getEncoded());
                if (failFast) {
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
            } catch (Exception e) {
                if (KeyStoreWriter.failFast) {
                    break;
                }
            }
        }
        throw new IOException(strings[0]);
    }

    public DataSourceFile<Certificate[]> copy(DataSource source) {
        return new RawCertificateChainFile(source, readers);
    }

    @Override
    public String toString() {
        return strings[2] + source + strings[1] + Arrays.asList(readers) + '}';
    }

    private Certificate[] read(DataReader<Certificate[]> reader)
    throws Exception {
        InputStream in = source.getInputStream();
        try {
            return reader.read(in);
        } finally {
            IOTools.close(in);
        }
    }

    private static char[] toChars(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 15;
        }
        return c;
    }

    private static String decode(char[] array) {
        final int _length = array.length;
        for (int x=0, length=_length; x < length; x++) {
            char __char = array[x];
            switch (x % 5) {
                case 0: __char ^= 91; break;
                case 1: __char ^= 77; break;
                case 2: __char ^= 23; break;
                case 3: __char ^= 105; break;
                default: __char ^= 15;
            }
            array[x] = __char;
        }
        return new String(array).intern();
    }
}
