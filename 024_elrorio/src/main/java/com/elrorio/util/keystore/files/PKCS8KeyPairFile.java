package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.util.Arrays;

public class PKCS8KeyPairFile implements DataSourceFile<KeyPair> {

    private final DataSource source;
    private final DataReader<KeyPair>[] readers;

    private static final String[] keyPairStrings =
            {decode(toChars("")), decode(toChars("")), decode(toChars(""))
            };

    public PKCS8KeyPairFile(DataSource source, DataReader<KeyPair>... readers) {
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

    public void write(KeyPair entity) throws IOException {
        OutputStream output = source.getOutputStream();
        try {
            output.write(entity.getPrivate().getEncoded());
        } finally {
            IOTools.close(output);
        }
    }

    public KeyPair read() throws IOException {
        for (DataReader<KeyPair> reader : readers) {
            try {
                return read(reader);
            } catch (Exception e) {
                if (KeyStoreWriter.failFast) {
                    break;
                }
            }
        }

        throw new IOException(keyPairStrings[0]);
    }

    public DataSourceFile<KeyPair> copy(DataSource newSource) {
        return new PKCS8KeyPairFile(newSource, readers);
    }

    public String toString() {
        return keyPairStrings[1] + source + keyPairStrings[2] + Arrays.asList(readers) + '}';
    }

    private KeyPair read(DataReader<KeyPair> reader) throws Exception {
        InputStream is = source.getInputStream();
        try {
            return reader.read(is);
        } finally {
            IOTools.close(is);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
