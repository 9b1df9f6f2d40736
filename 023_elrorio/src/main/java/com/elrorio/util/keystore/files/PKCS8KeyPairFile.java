package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataReader;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.util.Arrays;

/**
 * A PKCS#8 encoded key pair container.
 */
public class PKCS8KeyPairFile implements DataSourceFile<KeyPair> {
    private static final String[] strings = {
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars("")),
        decodeStrings(prepareChars(""))
    };
    private final DataSource source;
    private final DataReader<KeyPair>[] readers;

    /**
     * Constructs a new PKCS#8 key-pair file.
     * <p>
     * @param source the {@link DataSource} where to read the key-pair from.
     * @param readers a list of key-pair readers.
     */
    public PKCS8KeyPairFile(DataSource source, DataReader<KeyPair> ... readers) {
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

    public void write(KeyPair keyPairInfo) throws IOException {
        OutputStream os = source.getOutputStream();
        try {
            os.write(keyPairInfo.getPrivate().getEncoded());
        } finally {
            IOTools.close(os);
        }
    }

    public KeyPair read() throws IOException {
        for (DataReader<KeyPair> reader : readers) {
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

    public DataSourceFile<KeyPair> copy(DataSource source) {
        return new PKCS8KeyPairFile(source, readers);
    }

    @Override
    public String toString() {
        return strings[0] +
            source +
            strings[1] +
            Arrays.asList(readers) +
            '}';
    }

    private KeyPair read(DataReader<KeyPair> reader) throws Exception {
        InputStream inputStream = source.getInputStream();
        try {
            return reader.read(inputStream);
        } finally {
            IOTools.close(inputStream);
        }
    }

    private static char[] prepareChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x29;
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
                    array[i] = (char) (aCha ^ 0x46);
                    break;
                case 1:
                    array[i] = (char) (aCha ^ 0xa);
                    break;
                case 2:
                    array[i] = (char) (aCha ^ 0x3e);
                    break;
                case 3:
                    array[i] = (char) (aCha ^ 0x17);
                    break;
                default:
                    array[i] = (char) (aCha ^ 0x29);
                    break;
            }
        }

        return new String(array).intern();
    }
}
