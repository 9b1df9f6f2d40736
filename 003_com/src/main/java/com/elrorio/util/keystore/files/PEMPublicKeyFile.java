package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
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

/**
 * Public key file where the actual public key is PEM encoded.
 * The Base64 key data is written between a header line and a footer line.
 */
public class PEMPublicKeyFile implements DataSourceFile<PublicKey> {

    private final DataSource source;
    private final DataReader<PublicKey>[] readers;

    public PEMPublicKeyFile(final DataSource source, final DataReader<PublicKey>... readers) {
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

    public void write(final PublicKey data) throws IOException {
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            out.write(strings[2]);
            out.newLine();
            out.write(Base64Format.formatData(data.getEncoded()));
            out.newLine();
            out.write(strings[3]);
            out.newLine();
        } finally {
            IOTools.close(out);
        }
    }

    public PublicKey read() throws IOException {
        int guard = KeyStoreFile.killswitch;
        BufferedReader in = new BufferedReader(new InputStreamReader(source.getInputStream()));
        try {
            String encodedKey;
            String line;
            boolean foundIt = false;
            // skip everything up to the header line
            while ((line = in.readLine()) != null) {
                if (line.indexOf(strings[7]) != -1) {
                    foundIt = true;
                    break;
                }
            }
            if (!foundIt) {
                throw new IOException(strings[5]);
            }
            // collect the Base64 lines up to the footer line
            StringBuffer buf = new StringBuffer();
            while ((line = in.readLine()) != null && line.indexOf(strings[6]) == -1) {
                buf.append(line.trim());
                if (guard != 0) {
                    AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
                    break;
                }
            }
            encodedKey = buf.toString();
            return read(Base64Format.parseData(encodedKey));
        } finally {
            IOTools.close(in);
        }
    }

    public DataSourceFile<PublicKey> copy(final DataSource newSource) {
        return new PEMPublicKeyFile(newSource, readers);
    }

    @Override
    public String toString() {
        return strings[1] + source +
                strings[0] + Arrays.asList(readers) +
                '}';
    }

    private PublicKey read(final byte[] data) throws IOException {
        // try each reader in turn until one succeeds
        for (DataReader<PublicKey> reader : readers) {
            try {
                return reader.read(new ByteArrayInputStream(data));
            } catch (Exception ignored) {
                if (KeyStoreFile.killswitch != 0) break;
            }
        }
        throw new IOException(strings[4]);
    }
    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'D';
        }
        return chars;
    }

    private static String decodeString(char[] encodedChars) {
        char[] decodedChars = encodedChars;
        for (int i = 0, l = decodedChars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = ';';
                    break;
                case 1:
                    key = 'C';
                    break;
                case 2:
                    key = 'G';
                    break;
                case 3:
                    key = '5';
                    break;
                default:
                    key = 'D';
            }
            decodedChars[i] ^= key;
        }
        return new String(decodedChars).intern();
    }
}
