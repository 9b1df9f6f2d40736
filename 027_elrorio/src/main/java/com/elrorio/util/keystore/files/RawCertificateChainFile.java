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
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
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

    public void write(Certificate[] certChain) throws IOException {
        OutputStream out = source.getOutputStream();

        try {
            for (Certificate certificate : certChain) {
                out.write(certificate.getEncoded());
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

    private Certificate[] read(DataReader<Certificate[]> reader) throws Exception {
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
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    // Decodes a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
