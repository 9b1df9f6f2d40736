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

public class PEMCertificateChainFile implements DataSourceFile<Certificate[]> {

    private final DataSource source;
    @SuppressWarnings("unchecked")
    private final DataReader<Certificate[]>[] readers;

    private static final String[] messages = {
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars("")),
            unmaskToString(toMaskedChars(""))
    };

    @SuppressWarnings("unchecked")
    public PEMCertificateChainFile(DataSource source, DataReader<Certificate[]>... readers) {
        Assert.notNull(source);
        this.source = source;
        this.readers = readers;
    }

    @Override
    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return source.readAllowed();
    }

    @Override
    public void write(Certificate[] certificates) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            for (Certificate certificate : certificates) {
                writer.write(messages[4]);
                writer.newLine();
                writer.write(Base64Format.formatData(certificate.getEncoded()));
                writer.newLine();
                writer.write(messages[3]);
                writer.newLine();
            }
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(writer);
        }
    }

    @Override
    public Certificate[] read() throws IOException {

        for (DataReader<Certificate[]> reader : readers) {
            try {
                return read(reader);
            } catch (Exception e) {
                // try other readers
            }
        }
        throw new IOException(messages[2]);
    }

    @Override
    public DataSourceFile<Certificate[]> copy(DataSource source) {
        return new PEMCertificateChainFile(source, readers);
    }

    @Override
    public String toString() {
        return messages[0] + source + messages[1] +
                Arrays.asList(readers) + '}';
    }

    private Certificate[] read(DataReader<Certificate[]> reader) throws Exception {
        InputStream is = source.getInputStream();
        try {
            return reader.read(is);
        } finally {
            IOTools.close(is);
        }
    }

    private static char[] toMaskedChars(String str) {
        char[] tmp = str.toCharArray();
        if (tmp.length < 2) {
            tmp[0] ^= 0x78;
        }
        return tmp;
    }

    private static String unmaskToString(char[] tmp) {
        for (int i = 0, l = tmp.length; i < l; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x0e;
                    break;
                case 1:
                    mask = 0x36;
                    break;
                case 2:
                    mask = 0x6e;
                    break;
                case 3:
                    mask = 0x15;
                    break;
                default:
                    mask = 0x78;
                    break;
            }
            tmp[i] = (char) (tmp[i] ^ mask);
        }
        return new String(tmp).intern();
    }
}
