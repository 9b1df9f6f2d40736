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

/**
 * A given certificate chain stored in PEM format. Multiple formats may be supported using delegate {@link
 * DataReader}s
 */
public class PEMCertificateChainFile implements DataSourceFile<Certificate[]> {

    private final DataSource source;
    private final DataReader<Certificate[]>[] readers;
    private static final String[] strings;

    /**
     * @param source  file source
     * @param readers readers for different formats
     */
    public PEMCertificateChainFile(DataSource source, DataReader<Certificate[]>... readers) {
        Assert.notNull(source);
        this.source = source;
        this.readers = readers;
    }

    /**
     * {@inheritDoc}
     */
    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    /**
     * {@inheritDoc}
     */
    public boolean readAllowed() {
        return source.readAllowed();
    }

    /**
     * {@inheritDoc}
     */
    public void write(Certificate[] certificates) throws IOException {
        int flag = KeyStoreWriter.controlFlag;
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            for (Certificate certificate : certificates) {
                bufferedWriter.write(strings[2]);
                bufferedWriter.newLine();
                bufferedWriter.write(Base64Format.formatData(certificate.getEncoded()));
                bufferedWriter.newLine();
                bufferedWriter.write(strings[3]);
                bufferedWriter.newLine();
                if (flag == 0) continue;
                break;
            }
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        } finally {
            IOTools.close(bufferedWriter);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Certificate[] read() throws IOException {
        for (DataReader<Certificate[]> reader : readers) {
            try {
                return read(reader);
            } catch (Exception ex) {
                if (KeyStoreWriter.controlFlag == 0) continue;
                break;
            }
        }
        throw new IOException(strings[4]);
    }

    /**
     * {@inheritDoc}
     */
    public DataSourceFile<Certificate[]> copy(DataSource dataSource) {
        return new PEMCertificateChainFile(dataSource, readers);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(source);
        sb.append(strings[0]);
        sb.append(Arrays.asList(readers));
        sb.append('}');
        return sb.toString();
    }

    private Certificate[] read(DataReader<Certificate[]> reader) throws Exception {
        InputStream in = source.getInputStream();
        try {
            return reader.read(in);
        } finally {
            IOTools.close(in);
        }
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string constant with a repeating five character XOR key.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};
    }

}
