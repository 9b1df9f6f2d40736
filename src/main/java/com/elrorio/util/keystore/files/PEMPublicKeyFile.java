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

/**
 * PEM text file containing a public key between a header and a footer line.
 *
 * Uses {@link Base64Format}.
 *
 * @see Base64Format
 * @see PublicKey
 */
public class PEMPublicKeyFile implements DataSourceFile<PublicKey> {

    /**
     * Data source. Source is expected to be PEM encoded public key.
     */
    private final DataSource source;

    /**
     * Data readers tried in order. If any of the readers succeeds, its return value
     * is returned; else an IOException is thrown.
     */
    private final DataReader<PublicKey>[] readers;

    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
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
    public PEMPublicKeyFile(DataSource source,
                            DataReader<PublicKey>... readers) {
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
    public void write(PublicKey key) throws IOException {
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            out.write(strings[6]);
            out.newLine();
            out.write(Base64Format.formatData(key.getEncoded()));
            out.newLine();
            out.write(strings[7]);
            out.newLine();
        } finally {
            IOTools.close(out);
        }
    }

    /**
     * @see DataSourceFile#read()
     */
    @Override
    public PublicKey read() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(source.getInputStream()));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.indexOf(strings[1]) != -1) {
                    StringBuffer buf = new StringBuffer();
                    while ((line = in.readLine()) != null) {
                        if (line.indexOf(strings[2]) != -1) {
                            break;
                        }
                        buf.append(line.trim());
                    }

                    return read(Base64Format.parseData(buf.toString()));
                }
            }
        } finally {
            IOTools.close(in);
        }
        throw new IOException(strings[0]);
    }

    /**
     * @see com.elrorio.util.io.DataSourceFile#copy(com.elrorio.util.io.DataSource)
     */
    @Override
    public DataSourceFile<PublicKey> copy(DataSource source) {
        return new PEMPublicKeyFile(source, readers);
    }

    /**
     * Returns a detailed string representation of this object.
     *
     * @return a detailed string representation of this object
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(strings[4]);
        buf.append(source);
        buf.append(strings[5]);
        buf.append(Arrays.asList(readers));
        buf.append('}');
        return buf.toString();
    }



    /**
     * Reads the decoded data as a public key.
     *
     * @param data base64 decoded key data
     * @return key read
     * @throws IOException failed to read the public key
     */
    private PublicKey read(byte[] data)
            throws IOException {
        for (DataReader r : readers) {
            try {
                return (PublicKey) r.read(new ByteArrayInputStream(data));
            } catch (Exception ignore) {
            }
        }
        throw new IOException(strings[3]);
    }




    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 121;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, iEnd = chars.length; i < iEnd; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 95; break;
                case 1: chars[i] ^= 88; break;
                case 2: chars[i] ^= 20; break;
                case 3: chars[i] ^= 83; break;
                default: chars[i] ^= 121; break;
            }
        }
        return new String(chars).intern();
    }
}
