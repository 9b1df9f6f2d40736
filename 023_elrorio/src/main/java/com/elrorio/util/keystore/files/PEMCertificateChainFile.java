package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataReader;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.cert.Certificate;
import java.util.Arrays;

public class PEMCertificateChainFile implements DataSourceFile<Certificate[]> {

    private final DataSource source;
    private final DataReader<Certificate[]>[] readers;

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
    public void write(Certificate[] value) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            for (Certificate certificate : value) {
                writer.write(pemMessages[1]);
                writer.newLine();
                writer.write(Base64Format.formatData(certificate.getEncoded()));
                writer.newLine();
                writer.write(pemMessages[0]);
                writer.newLine();
                if (KeyStoreFile.breakOnFirstFailure)
                    break;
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

            } catch (Exception ignored) {
                if (KeyStoreFile.breakOnFirstFailure)
                    break;
            }
        }
        throw new IOException(pemMessages[2]);
    }

    @Override
    public DataSourceFile<Certificate[]> copy(DataSource source) {
        return new PEMCertificateChainFile(source, readers);
    }

    public String toString() {
        return pemMessages[3] + source + pemMessages[4] + Arrays.asList(readers) + '}';
    }

    private Certificate[] read(DataReader<Certificate[]> reader) throws Exception {
        InputStream stream = source.getInputStream();
        try {
            return reader.read(stream);

        } finally {
            IOTools.close(stream);
        }
    }

    private static final String[] pemMessages;

    static {
        pemMessages = new String[]{ decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")), decodeString(charsOf("")) };
    }

    private static char[] charsOf(String base64) {
        char[] result = base64.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x3F;
        return result;
    }

    private static String decodeString(char[] base64) {
        char[] result = base64;
        for (int i = 0, length = result.length; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 63;
                    break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }
}
