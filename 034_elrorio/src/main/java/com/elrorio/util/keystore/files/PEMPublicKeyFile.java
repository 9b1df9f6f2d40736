package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;
import com.elrorio.util.serialization.Reader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.PublicKey;
import java.util.Arrays;

public class PEMPublicKeyFile implements DataSourceFile<PublicKey> {

    private final DataSource source;
    private final Reader<PublicKey>[] readers;

    public PEMPublicKeyFile(DataSource source, Reader<PublicKey>... readers) {
        Assert.notNull(source);

        this.source = source;
        this.readers = readers;
    }

    public boolean isAvailable() {
        return source.isAvailable();
    }

    public void write(PublicKey data) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            writer.write(strings[3]);
            writer.newLine();
            writer.write(Base64Format.formatData(data.getEncoded()));
            writer.newLine();
            writer.write(strings[4]);
            writer.newLine();
        } finally {
            IOTools.close(writer);
        }
    }

    public PublicKey read() throws IOException {
        boolean stopOnReaderFailure = KeyStoreFile.stopOnReaderFailure;
        BufferedReader reader = new BufferedReader(new InputStreamReader(source.getInputStream()));
        try {
            String line;
            while((line = reader.readLine()) != null) {
                if (line.indexOf(strings[1]) == -1)   {
                    continue;
                }
                StringBuffer data = new StringBuffer();
                while((line = reader.readLine()) != null) {
                    if (line.indexOf(strings[2]) != -1)
                        break;
                    data.append(line.trim());
                    if(stopOnReaderFailure) {
                        AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
                        break;
                    }
                }
                return read(Base64Format.parseData(data.toString()));
            }
            throw new IOException(strings[0]);
        } finally {
            IOTools.close(reader);
        }
    }

    public DataSourceFile<PublicKey> copy(DataSource source) {
        return new PEMPublicKeyFile(source, readers);
    }

    @Override
    public String toString() {
        return strings[7] + source +
                strings[6] + Arrays.asList(readers) +
                '}';
    }

    private PublicKey read(byte[] data) throws IOException {
        for (Reader<PublicKey> reader : readers) {
            try {
                return reader.read(new ByteArrayInputStream(data));
            } catch (Exception ignore) {
                if (KeyStoreFile.stopOnReaderFailure) {
                    break;
                }
            }
        }
        throw new IOException(strings[5]);
    }

    private static final String[] strings = {
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars(""))
    };

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2)   {
            chars[0] ^= 'q';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        char[] decryptChars = chars;
        int toku = decryptChars.length;
        for(int karas = 0; toku > karas; karas++) {
            switch(karas % 5) {
                case 0: decryptChars[karas] ^= '\022'; break;
                case 1: decryptChars[karas] ^= '&'; break;
                case 2: decryptChars[karas] ^= '\032'; break;
                case 3: decryptChars[karas] ^= '{'; break;
                default: decryptChars[karas] ^= 'q'; break;
            }
        }
        String output = new String(decryptChars).intern();
        return output;
    }
}
