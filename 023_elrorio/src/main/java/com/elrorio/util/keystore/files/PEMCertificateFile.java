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

/**
 * A PEM certificate file container.
 */
public class PEMCertificateFile implements DataSourceFile<Certificate> {
    private static final String[] strings = {
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars(""))
    };
    private final DataSource source;
    private final DataReader<Certificate>[] readers;

    /**
     * Constructs a new PEM certificate.
     * <p>
     * @param source the data source where to read the certificate from.
     * @param readers the certificate readers.
     */
    public PEMCertificateFile(DataSource source, DataReader<Certificate> ... readers) {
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

    public void write(Certificate certificate) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            writer.write(strings[1]);
            writer.newLine();
            writer.write(Base64Format.formatData(certificate.getEncoded()));
            writer.newLine();
            writer.write(strings[2]);
            writer.newLine();
        } catch (Exception exception) {
            throw IOTools.ioException(exception);
        } finally {
            IOTools.close(writer);
        }
    }

    public Certificate read() throws IOException {
        for (DataReader<Certificate> reader : readers) {
            try {
                return read(reader);
            } catch (Exception e) {
                if (KeyStoreFile.breakOnFirstFailure)
                    break;
            }
        }
        throw new IOException(strings[0]);
    }

    public DataSourceFile<Certificate> copy(DataSource source) {
        return new PEMCertificateFile(source, readers);
    }

    private Certificate read(DataReader<Certificate> reader) throws Exception {
        InputStream inputStream = source.getInputStream();
        try {
            return reader.read(inputStream);
        } finally {
            IOTools.close(inputStream);
        }
    }

    @Override
    public String toString() {
        return strings[3] +
            source +
            strings[4] +
            Arrays.asList(readers) +
            '}';
    }

    private static char[] prepareChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x64;
        }

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        char[] array = chars;
        int length = array.length;
        for (int i = 0; i< length; i++){
            char aCha = array[i];
            switch (i % 5){
                case 0:
                    array[i] = (char) (aCha ^ 0x64);
                    break;
                case 1:
                    array[i] = (char) (aCha ^ 0x6e);
                    break;
                case 2:
                    array[i] = (char) (aCha ^ 0x23);
                    break;
                case 3:
                    array[i] = (char) (aCha ^ 0x2e);
                    break;
                default:
                    array[i] = (char) (aCha ^ 0x64);
                    break;
            }
        }

        return new String(array).intern();
    }
}
