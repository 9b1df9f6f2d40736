package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataReader;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.Arrays;

/**
 * A raw certificate container.
 */
public class RawCertificateFile implements DataSourceFile<Certificate> {
    private static final String[] strings = {
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
    };
    private final DataSource source;
    private final DataReader<Certificate>[] readers;

    public RawCertificateFile(DataSource source, DataReader<Certificate> ... readers) {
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
        OutputStream outputStream = source.getOutputStream();
        try {
            outputStream.write(certificate.getEncoded());
        } catch (Exception exception) {
            throw IOTools.ioException(exception);
        } finally {
            IOTools.close(outputStream);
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
        return new RawCertificateFile(source, readers);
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
        return strings[2] +
            source +
            strings[1] +
            Arrays.asList(readers) +
            '}';
    }

    private static char[] prepareChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x1c;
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
                    array[i] = (char) (aCha ^ 0x62);
                    break;
                case 1:
                    array[i] = (char) (aCha ^ 0x21);
                    break;
                case 2:
                    array[i] = (char) (aCha ^ 0x24);
                    break;
                case 3:
                    array[i] = (char) (aCha ^ 0x4e);
                    break;
                default:
                    array[i] = (char) (aCha ^ 0x1c);
                    break;
            }
        }

        return new String(array).intern();
    }
}
