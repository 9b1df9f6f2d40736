package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.PublicKey;

/**
 * Helper for reading PEM encoded data. Data is base64 decoded and
 * then handed over to base reader {@link #base} for reading. Data must
 * be placed between a header line and a footer line.
 *
 * Uses {@link com.elrorio.util.Base64Format}.
 *
 */
public class PemPublicKeyReader implements DataReader<PublicKey> {

    /**
     * The base public key reader.
     */
    private final DataReader<PublicKey> base;

    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };



    /**
     * Creates a new instance. The resulting public key reader reads PEM format
     * which is then handed over to the base before it is returned from the
     * {@link #read(java.io.InputStream)} method.
     *
     * @param base base reader (must not be null)
     */
    public PemPublicKeyReader(DataReader<PublicKey> base) {
        Assert.notNull(base);

        this.base = base;
    }

    /**
     * @see DataReader#read(java.io.InputStream)
     */
    @Override
    public PublicKey read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, strings[4]));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.indexOf(strings[1]) != -1) {
                    StringBuffer buf = new StringBuffer();
                    while ((line = reader.readLine()) != null) {
                        if (line.indexOf(strings[3]) != -1) {
                            break;
                        }
                        buf.append(line.trim());
                    }

                    byte[] data = Base64Format.parseData(buf.toString());
                    return base.read(new ByteArrayInputStream(data));
                }
            }
            throw new IOException(strings[2]);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    /**
     * Returns a detailed string representation of this object.
     *
     * @return a detailed string representation of this object
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(strings[0]);
        buf.append(base);
        buf.append('}');
        return buf.toString();
    }



    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 71;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, iEnd = chars.length; i < iEnd; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 71; break;
                case 1: chars[i] ^= 79; break;
                case 2: chars[i] ^= 81; break;
                case 3: chars[i] ^= 98; break;
                default: chars[i] ^= 71; break;
            }
        }
        return new String(chars).intern();
    }
}
