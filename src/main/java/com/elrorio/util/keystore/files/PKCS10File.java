package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.jce.PKCS10CertificationRequest;

/**
 * PKCS #10 file containing an encoded certificate signing request
 * ({@link com.elrorio.util.Base64Format} encoded between a header and a footer).
 * Only writing is supported.
 */
public class PKCS10File implements DataSourceFile<PKCS10CertificationRequest> {

    /**
     * Data source.
     */
    private final DataSource source;

    private static final String[] strings = {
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
    public PKCS10File(DataSource source) {
        Assert.notNull(source);

        this.source = source;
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
    public void write(PKCS10CertificationRequest csr) throws IOException {
        StringBuilder sb = new StringBuilder(strings[0]);
        sb.append(Base64Format.formatData(csr.getEncoded())).append(strings[3]);
        sb.append(strings[2]);
        OutputStream out = source.getOutputStream();
        try {
            out.write(StringTools.encode(sb.toString(), strings[1]));
        } finally {
            IOTools.close(out);
        }
    }

    /**
     * @throws UnsupportedOperationException read is not supported
     * @see DataSourceFile#read()
     */
    @Override
    public PKCS10CertificationRequest read() throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.elrorio.util.io.DataSourceFile#copy(com.elrorio.util.io.DataSource)
     */
    @Override
    public DataSourceFile<PKCS10CertificationRequest> copy(DataSource source) {
        return new PKCS10File(source);
    }



    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 120;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, iEnd = chars.length; i < iEnd; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 92; break;
                case 1: chars[i] ^= 105; break;
                case 2: chars[i] ^= 27; break;
                case 3: chars[i] ^= 5; break;
                default: chars[i] ^= 120; break;
            }
        }
        return new String(chars).intern();
    }
}
