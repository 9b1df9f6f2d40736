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

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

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
        }
        catch (Exception e) {
            throw IOTools.ioException(e);
        }
        finally {
            IOTools.close(out);
        }
    }

    public Certificate read() throws IOException {
        for (DataReader<Certificate> reader : readers) {
            try {
                return read(reader);
            }
            catch (Exception ignore) {
                if (KeyStoreWriter.flowFlag != 0) {
                    break;
                }
            }
        }
        throw new IOException(strings[0]);
    }

    public DataSourceFile<Certificate> copy(DataSource dataSource) {
        return new RawCertificateFile(dataSource, readers);
    }

    @Override
    public String toString() {
        return strings[2] + source + strings[1] + Arrays.asList(readers) + '}';
    }

    private Certificate read(DataReader<Certificate> dataReader) throws Exception {
        InputStream in = source.getInputStream();
        try {
            return dataReader.read(in);
        }
        finally {
            IOTools.close(in);
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 23;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] newChars = chars;
        int length = newChars.length;
        for(int i = 0; i < length; i++) {
            char c = newChars[i];
            switch(i % 5) {
                case 0:
                    c ^= 5;
                    break;
                case 1:
                    c ^= 42;
                    break;
                case 2:
                    c ^= 89;
                    break;
                case 3:
                    c ^= 126;
                    break;
                default:
                    c ^= 23;
                    break;
            }
            newChars[i] = c;
        }
        return new String(newChars).intern();
    }
}
