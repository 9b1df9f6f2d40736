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
 * PEM certificate file. PEM formatting (Base64 encoding with a header and footer).
 *
 * @see Certificate
 */
public class PEMCertificateFile implements DataSourceFile<Certificate> {

    /**
     * Data source. Source is expected to be PEM encoded.
     */
    private final DataSource source;

    /**
     * Data readers tried in order. If any of the readers succeeds, its return value
     * is returned; else an IOException is thrown.
     */
    private final DataReader<Certificate>[] readers;

    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };



    /**
     * Creates a new instance.
     *
     * @param source data source (must not be null)
     */
    public PEMCertificateFile(DataSource source, DataReader<Certificate>... readers) {
        Assert.notNull(source);

        this.source  = source;
        this.readers = readers;
    }

    /**
     * @see DataSourceFile#writeAllowed()
     */
    @Override
    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    /**
     * @see DataSourceFile#readAllowed()
     */
    @Override
    public boolean readAllowed() {
        return source.readAllowed();
    }

    /**
     * @see DataSourceFile#write(Object)
     */
    @Override
    public void write(Certificate certificate) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            writer.write(strings[0]);
            writer.newLine();
            writer.write(Base64Format.formatData(certificate.getEncoded()));
            writer.newLine();
            writer.write(strings[1]);
            writer.newLine();
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(writer);
        }
    }

    /**
     * @see DataSourceFile#read()
     */
    @Override
    public Certificate read() throws IOException {
        for (DataReader reader : readers) {
            try {
                return read(reader);
            } catch (Exception e) {
                // try the next reader
            }
        }

        throw new IOException(strings[2]);
    }

    /**
     * @see com.elrorio.util.io.DataSourceFile#copy(com.elrorio.util.io.DataSource)
     */
    @Override
    public DataSourceFile<Certificate> copy(DataSource source) {
        return new PEMCertificateFile(source, readers);
    }

    /**
     * Returns a detailed string representation of this object.
     *
     * @return a detailed string representation of this object
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(strings[3]);
        buf.append(source);
        buf.append(strings[4]);
        buf.append(Arrays.asList(readers));
        buf.append('}');
        return buf.toString();
    }



    /**
     * Reads a certificate from input stream.
     *
     * @return certificate read
     * @throws Exception if error occurs
     */
    private Certificate read(DataReader<Certificate> r) throws Exception {
        InputStream in = source.getInputStream();
        try {
            return r.read(in);
        } finally {
            IOTools.close(in);
        }
    }




    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 75;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, iEnd = chars.length; i < iEnd; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 117; break;
                case 1: chars[i] ^= 113; break;
                case 2: chars[i] ^= 107; break;
                case 3: chars[i] ^= 93; break;
                default: chars[i] ^= 75; break;
            }
        }
        return new String(chars).intern();
    }
}
