package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;
import com.elrorio.util.serialization.Reader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.util.Arrays;

/**
 * PKCS#8 private key file implementation with integrated parser/serializer.
 */
public class PKCS8KeyPairFile implements DataSourceFile<KeyPair> {

    private final DataSource source;
    private final Reader<KeyPair>[] readers;

    public PKCS8KeyPairFile(DataSource source, Reader<KeyPair>... readers) {
        Assert.notNull(source);
        this.source = source;
        this.readers = readers;
    }

    public boolean isAvailable() {
        return source.isAvailable();
    }

    public void write(KeyPair data) throws IOException {
        OutputStream os = source.getOutputStream();
        try {
            os.write(data.getPrivate().getEncoded());
        } finally {
            IOTools.close(os);
        }
    }

    public KeyPair read() throws IOException {
        for (Reader<KeyPair> reader : readers) {
            try {
                return read(reader);
            } catch (Exception ignore) {
                if (KeyStoreFile.stopOnReaderFailure) {
                    break;
                }
            }
        }
        throw new IOException(strings[0]);
    }

    public DataSourceFile<KeyPair> copy(DataSource source) {
        return new PKCS8KeyPairFile(source, readers);
    }

    @Override
    public String toString() {
        return strings[1] + source +
                strings[2] + Arrays.asList(readers) +
                '}';
    }

    private KeyPair read(Reader<KeyPair> reader) throws Exception {
        InputStream is = source.getInputStream();
        try {
            return reader.read(is);
        } finally {
            IOTools.close(is);
        }
    }

    private static final String[] strings = {
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars(""))
    };

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2)   {
            chars[0] ^= 'c';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        char[] decryptChars = chars;
        int toku = decryptChars.length;
        for(int karas = 0; toku > karas; karas++) {
            switch(karas % 5) {
                case 0: decryptChars[karas] ^= '3'; break;
                case 1: decryptChars[karas] ^= '\024'; break;
                case 2: decryptChars[karas] ^= '\023'; break;
                case 3: decryptChars[karas] ^= 'Y'; break;
                default: decryptChars[karas] ^= 'c'; break;
            }
        }
        String output = new String(decryptChars).intern();
        return output;
    }
}
