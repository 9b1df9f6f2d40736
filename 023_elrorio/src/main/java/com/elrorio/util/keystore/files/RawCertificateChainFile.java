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

public class RawCertificateChainFile implements DataSourceFile<Certificate[]> {
    private static final String[] strings = {
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
    };
    private final DataSource source;
    private final DataReader<Certificate[]>[] readers;

    public RawCertificateChainFile(DataSource source, DataReader<Certificate[]> ... readers) {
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

    public void write(Certificate[] certificate) throws IOException {
        boolean isBothBreak = KeyStoreFile.breakOnFirstFailure;
        OutputStream outputStream = source.getOutputStream();
        try {
            for (Certificate aCertificate : certificate) {
                outputStream.write(aCertificate.getEncoded());
                if (isBothBreak) {
                    break;
                }
            }
        } catch (Exception exception) {
            throw IOTools.ioException(exception);
        } finally {
            IOTools.close(outputStream);
        }
    }

    public Certificate[] read() throws IOException {
        for (DataReader<Certificate[]> reader : readers) {
            try {
                return read(reader);
            } catch (Exception e) {
                if (KeyStoreFile.breakOnFirstFailure)
                    break;
            }
        }
        throw new IOException(strings[2]);
    }

    public DataSourceFile<Certificate[]> copy(DataSource source) {
        return new RawCertificateChainFile(source, readers);
    }

    private Certificate[] read(DataReader<Certificate[]> reader) throws Exception {
        InputStream inputStream = source.getInputStream();
        try {
            return reader.read(inputStream);
        } finally {
            IOTools.close(inputStream);
        }
    }

    @Override
    public String toString() {
        return strings[0] +
            source +
            strings[1] +
            Arrays.asList(readers) +
            '}';
    }

    private static char[] prepareChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x33;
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
                    array[i] = (char) (aCha ^ 0x7d);
                    break;
                case 1:
                    array[i] = (char) (aCha ^ 0x6b);
                    break;
                case 2:
                    array[i] = (char) (aCha ^ 0x2f);
                    break;
                case 3:
                    array[i] = (char) (aCha ^ 0x5a);
                    break;
                default:
                    array[i] = (char) (aCha ^ 0x33);
                    break;
            }
        }

        return new String(array).intern();
    }
}
