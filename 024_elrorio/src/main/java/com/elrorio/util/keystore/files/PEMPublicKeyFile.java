package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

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
    private final DataReader<PublicKey>[] readers;

    private static final String[] publicKeyStrings =
            {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))
            };

    public PEMPublicKeyFile(DataSource source, DataReader<PublicKey>... readers) {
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

    public void write(PublicKey entity) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            writer.write(publicKeyStrings[0]);
            writer.newLine();
            writer.write(Base64Format.formatData(entity.getEncoded()));
            writer.newLine();
            writer.write(publicKeyStrings[1]);
            writer.newLine();
        } finally {
            IOTools.close(writer);
        }
    }

    public PublicKey read() throws IOException {
        boolean failFast = KeyStoreWriter.failFast;
        String line;
        String header = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(source.getInputStream()));
        try {
            while ((line = reader.readLine()) != null) {
                if (line.indexOf(publicKeyStrings[6]) != -1) {
                    header = line;
                    break;
                }
            }

            if (header == null) {
                throw new IOException(publicKeyStrings[5]);
            }

            StringBuffer buffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                if (line.indexOf(publicKeyStrings[4]) != -1) {
                    break;
                }

                buffer.append(line.trim());

                if (failFast) {
                    break;
                }
            }

            return read(Base64Format.parseData(buffer.toString()));
        } finally {
            IOTools.close(reader);
        }
    }

    public DataSourceFile<PublicKey> copy(DataSource newSource) {
        return new PEMPublicKeyFile(newSource, readers);
    }

    public String toString() {
        return publicKeyStrings[3] + source + publicKeyStrings[2] + Arrays.asList(readers) + '}';
    }

    private PublicKey read(byte[] bytes) throws IOException {
        for (DataReader<PublicKey> reader : readers) {
            try {
                return reader.read(new ByteArrayInputStream(bytes));
            } catch (Exception e) {
                if (KeyStoreWriter.failFast) {
                    break;
                }
            }
        }

        throw new IOException(publicKeyStrings[7]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
