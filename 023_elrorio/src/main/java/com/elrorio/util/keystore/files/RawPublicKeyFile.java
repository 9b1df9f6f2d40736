package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataReader;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.Arrays;

/**
 * A raw public key container.
 */
public class RawPublicKeyFile implements DataSourceFile<PublicKey> {
    private static final String[] strings = {
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
    };
    private final DataSource source;
    private final DataReader<PublicKey>[] readers;

    /**
     * Constructs a new raw public key container.
     * <p>
     * @param source the data source from where to read the key.
     * @param readers a list of public key readers.
     */
    public RawPublicKeyFile(DataSource source, DataReader<PublicKey> ... readers) {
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

    public void write(PublicKey publicKey) throws IOException {
        OutputStream outputStream = source.getOutputStream();
        try {
            outputStream.write(publicKey.getEncoded());
        } finally {
            IOTools.close(outputStream);
        }
    }

    public PublicKey read() throws IOException {
        for (DataReader<PublicKey> reader : readers) {
            try {
                return read(reader);
            } catch (Exception e) {
                if (KeyStoreFile.breakOnFirstFailure) {
                    break;
                }
            }
        }

        throw new IOException(strings[2]);
    }

    public DataSourceFile<PublicKey> copy(DataSource source) {
        return new RawPublicKeyFile(source, readers);
    }

    private PublicKey read(DataReader<PublicKey> reader) throws Exception {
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
            chars[0] ^= 0x5d;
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
                    array[i] = (char) (aCha ^ 0x35);
                    break;
                case 1:
                    array[i] = (char) (aCha ^ 0x16);
                    break;
                case 2:
                    array[i] = (char) (aCha ^ 0x20);
                    break;
                case 3:
                    array[i] = (char) (aCha ^ 0x75);
                    break;
                default:
                    array[i] = (char) (aCha ^ 0x5d);
                    break;
            }
        }

        return new String(array).intern();
    }
}
