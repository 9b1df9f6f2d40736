package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;
import com.elrorio.util.serialization.Reader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.Arrays;

/**
 * Raw encoded certificate file implementation.
 */
public class RawCertificateFile implements DataSourceFile<Certificate> {

    private final DataSource source;
    private final Reader<Certificate>[] readers;

    public RawCertificateFile(DataSource source, Reader<Certificate>... readers) {
        Assert.notNull(source);

        this.source = source;
        this.readers = readers;
    }

    public boolean isAvailable() {
        return source.isAvailable();
    }

    public void write(Certificate data) throws IOException {
        OutputStream os = source.getOutputStream();
        try {
            os.write(data.getEncoded());
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(os);
        }
    }

    public Certificate read() throws IOException {
        for (Reader<Certificate> reader : readers) {
            try {
                return read(reader);
            } catch (Exception ignore) {
                if (KeyStoreFile.stopOnReaderFailure) {
                    break;
                }
            }
        }
        throw new IOException(strings[2]);
    }

    public DataSourceFile<Certificate> copy(DataSource source) {
        return new RawCertificateFile(source, readers);
    }

    @Override
    public String toString() {
        return strings[1] + source +
                strings[0] + Arrays.asList(readers) +
                '}';
    }

    private Certificate read(Reader<Certificate> reader) throws Exception {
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
            chars[0] ^= '3';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        char[] decryptChars = chars;
        int toku = decryptChars.length;
        for(int karas = 0; toku > karas; karas++) {
            switch(karas % 5) {
                case 0: decryptChars[karas] ^= 'a'; break;
                case 1: decryptChars[karas] ^= 'J'; break;
                case 2: decryptChars[karas] ^= 'u'; break;
                case 3: decryptChars[karas] ^= 'g'; break;
                default: decryptChars[karas] ^= '3'; break;
            }
        }
        String output = new String(decryptChars).intern();
        return output;
    }
}
