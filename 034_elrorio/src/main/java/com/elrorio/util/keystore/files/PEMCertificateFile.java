package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;
import com.elrorio.util.serialization.Reader;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.cert.Certificate;
import java.util.Arrays;

public class PEMCertificateFile implements DataSourceFile<Certificate> {

    private final DataSource source;
    private final Reader<Certificate>[] readers;

    public PEMCertificateFile(DataSource source, Reader<Certificate>... readers) {
        Assert.notNull(source);

        this.source = source;
        this.readers = readers;
    }

    public boolean isAvailable() {
        return source.isAvailable();
    }

    public void write(Certificate data) throws IOException {
        boolean stopOnReaderFailure = KeyStoreFile.stopOnReaderFailure;
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            writer.write(strings[2]);
            writer.newLine();
            writer.write(Base64Format.formatData(data.getEncoded()));
            writer.newLine();
            writer.write(strings[3]);
            writer.newLine();
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(writer);
        }
        if (AbstractEvent.flowFlag) {
            KeyStoreFile.stopOnReaderFailure = !stopOnReaderFailure;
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
        throw new IOException(strings[4]);
    }

    public DataSourceFile<Certificate> copy(DataSource source) {
        return new PEMCertificateFile(source, readers);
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
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars(""))
    };

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2)   {
            chars[0] ^= '\013';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        char[] decryptChars = chars;
        int toku = decryptChars.length;
        for(int karas = 0; toku > karas; karas++) {
            switch(karas % 5) {
                case 0: decryptChars[karas] ^= '['; break;
                case 1: decryptChars[karas] ^= 'R'; break;
                case 2: decryptChars[karas] ^= '7'; break;
                case 3: decryptChars[karas] ^= 'j'; break;
                default: decryptChars[karas] ^= '\013'; break;
            }
        }
        String output = new String(decryptChars).intern();
        return output;
    }
}
