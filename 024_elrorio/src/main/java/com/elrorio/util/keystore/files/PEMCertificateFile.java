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

public class PEMCertificateFile implements DataSourceFile<Certificate> {

    private final DataSource source;
    private final DataReader<Certificate>[] readers;

    private static final String[] certificateStrings = {
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    public PEMCertificateFile(DataSource source, DataReader<Certificate>... readers) {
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

    @Override
    public void write(Certificate entity) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            writer.write(certificateStrings[1]);
            writer.newLine();
            writer.write(Base64Format.formatData(entity.getEncoded()));
            writer.newLine();
            writer.write(certificateStrings[0]);
            writer.newLine();
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(writer);
        }
    }

    public Certificate read() throws IOException {
        for (DataReader<Certificate> reader : readers) {
            try {
                return read(reader);
            } catch (Exception e) {
                if (KeyStoreWriter.failFast) {
                    break;
                }
            }
        }

        throw new IOException(certificateStrings[4]);
    }

    public DataSourceFile<Certificate> copy(DataSource newSource) {
        return new PEMCertificateFile(newSource, readers);
    }

    public String toString() {
        return certificateStrings[2] + source + certificateStrings[3] + Arrays.asList(readers) + '}';
    }

    private Certificate read(DataReader<Certificate> reader) throws Exception {
        InputStream is = source.getInputStream();
        try {
            return reader.read(is);
        } finally {
            IOTools.close(is);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
