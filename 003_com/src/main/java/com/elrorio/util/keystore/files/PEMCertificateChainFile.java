package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.cert.Certificate;
import java.util.Arrays;

public class PEMCertificateChainFile implements DataSourceFile<Certificate[]> {

    private final DataSource source;
    private final DataReader<Certificate[]>[] readers;

    private static final String[] messages = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public PEMCertificateChainFile(DataSource source, DataReader<Certificate[]>... readers) {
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

    public void write(Certificate[] value) throws IOException {
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            for (Certificate certificate : value) {
                out.write(messages[4]);
                out.newLine();
                out.write(Base64Format.formatData(certificate.getEncoded()));
                out.newLine();
                out.write(messages[3]);
                out.newLine();
                if (KeyStoreFile.stopFlag != 0) {
                    break;
                }
            }
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        } finally {
            IOTools.close(out);
        }
    }

    public Certificate[] read() throws IOException {
        for (DataReader<Certificate[]> reader : readers) {
            try {
                return read(reader);
            } catch (Exception ex) {
                // try the next reader
            }
            if (KeyStoreFile.stopFlag != 0) {
                break;
            }
        }
        throw new IOException(messages[0]);
    }

    public DataSourceFile<Certificate[]> copy(DataSource newSource) {
        return new PEMCertificateChainFile(newSource, readers);
    }

    @Override
    public String toString() {
        return messages[1] + source + messages[2] + Arrays.asList(readers) + '}';
    }

    private Certificate[] read(DataReader<Certificate[]> reader) throws Exception {
        InputStream in = source.getInputStream();
        try {
            return reader.read(in);
        } finally {
            IOTools.close(in);
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 13;
        }
        return chars;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] encoded) {
        int l = encoded.length;
        for (int i = 0; i < l; i++) {
            encoded[i] ^= (char) ((i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 13 : 12 : 103 : 107 : 71);
        }
        return new String(encoded).intern();
    }
}
