/*
 * Reads a public key from text: lines are skipped until one contains the start marker strings[4],
 * then the following lines are trimmed and concatenated until a line contains the end marker
 * strings[1]. The collected text is Base64-decoded with Base64Format, and the bytes are passed to
 * the wrapped base reader, which builds the PublicKey. The marker, charset and message strings
 * come from the strings table filled once at class initialisation.
 */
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

public class PemPublicKeyReader implements DataReader<PublicKey> {

    /**
     * Turns the decoded key bytes into the PublicKey; the constructor rejects null.
     */
    private final DataReader<PublicKey> base;

    public PemPublicKeyReader(DataReader<PublicKey> base) {
        Assert.notNull(base);
        this.base = base;
    }

    public PublicKey read(InputStream stream) throws IOException {
        // Text is decoded with the charset named by strings[3]; the reader is not closed here, so
        // the caller keeps ownership of the stream.
        BufferedReader br = new BufferedReader(new InputStreamReader(stream, strings[3]));
        try {
            String line;
            while ((line = br.readLine()) != null) {
                // Only the first block is used; the method returns as soon as it has been decoded.
                if (line.indexOf(strings[4]) != -1) {
                    StringBuffer sBuffer = new StringBuffer();
                    while ((line = br.readLine()) != null) {
                        // Trimmed lines are joined without separators, so Base64 wrapped over
                        // several lines becomes one string.
                        if (line.indexOf(strings[1]) != -1) {
                            break;
                        }
                        sBuffer.append(line.trim());

                        // When KeyStoreWriter.flowFlag is set, collection stops after the first
                        // appended line.
                        if (KeyStoreWriter.flowFlag) break;
                    }
                    byte[] keyBytes = Base64Format.parseData(sBuffer.toString());
                    return base.read(new ByteArrayInputStream(keyBytes));
                }
            }
            // Reached only when the stream ends without a start-marker line.
            throw new IOException(strings[2]);
        } catch (Exception e) {
            // Any exception, including this method's own, goes to IOTools.ioException, and its
            // result is thrown.
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return strings[0] + base + '}';
    }

    private final static String[] strings;

    static {
        String[] values = new String[5];
        values[0] = xorToString(xorToChars(""));
        values[1] = xorToString(xorToChars(""));
        values[2] = xorToString(xorToChars(""));
        values[3] = xorToString(xorToChars(""));
        values[4] = xorToString(xorToChars(""));
        strings = values;
    }

    private static char[] xorToChars(String s) {
        char[] cs = s.toCharArray();
        char xor = 0x08;

        if (cs.length < 2) {
            cs[0] ^= xor;
        }

        return cs;
    }

    /**
     * Each char is XORed with one of five masks chosen by its index modulo 5, and the resulting
     * string is interned.
     */
    private static String xorToString(char[] xorChars) {
        for (int i = 0, len = xorChars.length; i < len; ++i) {
            int mask = 0xff;

            switch (i % 5) {
                case 0:
                    mask = 0x72;
                    break;
                case 1:
                    mask = 0x38;
                    break;
                case 2:
                    mask = 0x76;
                    break;
                case 3:
                    mask = 0x03;
                    break;
                default:
                    mask = 0x08;
                    break;
            }

        	xorChars[i] ^= mask;
        }

        return (new String(xorChars)).intern();
    }
}
