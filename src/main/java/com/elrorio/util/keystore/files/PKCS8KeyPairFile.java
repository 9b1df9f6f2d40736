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

/**
 * PKCS #8 key pair file. Only the encoded private key is written.
 *
 * @see KeyPair
 */
public class PKCS8KeyPairFile implements DataSourceFile<KeyPair> {

    /**
     * Data source.
     */
    private final DataSource source;

    /**
     * Data readers tried in order. If any of the readers succeeds, its return value
     * is returned; else an IOException is thrown.
     */
    private final DataReader<KeyPair>[] readers;

    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };



    /**
     * Creates a new instance.
     *
     * @param source data source (must not be null)
     */
    public PKCS8KeyPairFile(DataSource source,
                            DataReader<KeyPair>... readers) {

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
    public void write(KeyPair keyPair) throws IOException {
        OutputStream out = source.getOutputStream();
        try {
            KeyPair ek = keyPair;
            out.write(ek.getPrivate().getEncoded());
        } finally {
            IOTools.close(out);
        }
    }

    /**
     * @see DataSourceFile#read()
     */
    @Override
    public KeyPair read() throws IOException {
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
    public DataSourceFile<KeyPair> copy(DataSource source) {
        return new PKCS8KeyPairFile(source, readers);
    }

    /**
     * Returns a detailed string representation of this object.
     *
     * @return a detailed string representation of this object
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(strings[1]);
        buf.append(source);
        buf.append(strings[0]);
        buf.append(Arrays.asList(readers));
        buf.append('}');
        return buf.toString();
    }



    private KeyPair read(DataReader<KeyPair> r) throws Exception {
        InputStream in = source.getInputStream();
        try {
            return r.read(in);
        } finally {
            IOTools.close(in);
        }
    }




    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 8;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, iEnd = chars.length; i < iEnd; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 43; break;
                case 1: chars[i] ^= 106; break;
                case 2: chars[i] ^= 47; break;
                case 3: chars[i] ^= 94; break;
                default: chars[i] ^= 8; break;
            }
        }
        return new String(chars).intern();
    }
}
