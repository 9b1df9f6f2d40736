package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;
import com.elrorio.util.serialization.Reader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.Arrays;

public class RawPublicKeyFile implements DataSourceFile<PublicKey> {
    private final DataSource source;
    private final Reader<PublicKey>[] readers;

    public RawPublicKeyFile(DataSource source, Reader<PublicKey>... readers) {
        Assert.notNull(source);

        this.source = source;
        this.readers = readers;
    }

    public boolean isAvailable() {
        return source.isAvailable();
    }

    public void write(PublicKey data) throws IOException {
        OutputStream os = source.getOutputStream();
        try {
            os.write(data.getEncoded());
        } finally {
            IOTools.close(os);
        }
    }

    public PublicKey read() throws IOException {
        for (Reader<PublicKey> reader : readers) {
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

    public DataSourceFile<PublicKey> copy(DataSource source) {
        return new RawPublicKeyFile(source, readers);
    }

    @Override
    public String toString() {
        return strings[2] + source +
                strings[1] + Arrays.asList(readers) +
                '}';
    }

    private PublicKey read(Reader<PublicKey> reader) throws Exception {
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
            chars[0] ^= 'u';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        char[] decryptChars = chars;
        int toku = decryptChars.length;
        for(int karas = 0; toku > karas; karas++) {
            switch(karas % 5) {
                case 0: decryptChars[karas] ^= '\036'; break;
                case 1: decryptChars[karas] ^= 'h'; break;
                case 2: decryptChars[karas] ^= '|'; break;
                case 3: decryptChars[karas] ^= '"'; break;
                default: decryptChars[karas] ^= 'u'; break;
            }
        }
        String output = new String(decryptChars).intern();
        return output;
    }
}
