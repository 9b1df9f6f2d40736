/*
 * Writes a PublicKey as text: strings[2], then the Base64 form of the key's encoded bytes, then
 * strings[0]. The whole text is turned into bytes with the charset named by strings[1] and written
 * in one call. Any failure is passed to IOTools.ioException, and its result is thrown.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;

public class PemPublicKeyWriter implements DataWriter<PublicKey> {

    public void write(PublicKey publicKey, OutputStream stream) throws IOException {
        try {
            StringBuilder sBuilder = new StringBuilder(strings[2]);
            // getEncoded returns the key in its standard encoded form, which Base64Format then
            // turns into text.
            sBuilder.append(Base64Format.formatData(publicKey.getEncoded()));
            sBuilder.append(strings[0]);
            // The stream is neither flushed nor closed here; the caller owns it.
            stream.write(StringTools.encode(sBuilder.toString(), strings[1]));
        } catch (Exception e) {
            // A null publicKey surfaces here as well, because the NullPointerException from
            // getEncoded is caught like any other failure.
            throw IOTools.ioException(e);
        }
    }

    private final static String[] strings;

    static {
        String[] values = new String[3];
        values[0] = xorToString(xorToChars(""));
        values[1] = xorToString(xorToChars(""));
        values[2] = xorToString(xorToChars(""));
        strings = values;
    }

    private static char[] xorToChars(String s) {
        char[] cs = s.toCharArray();
        char xor = 0x40;

        if (cs.length < 2) {
            cs[0] ^= xor;
        }

        return cs;
    }

    /**
     * Each char is XORed with one of five masks cycling by index modulo 5, and the result is
     * interned.
     */
    private static String xorToString(char[] xorChars) {
        for (int i = 0, len = xorChars.length; i < len; ++i) {
            int mask = 0xff;

            switch (i % 5) {
                case 0:
                    mask = 0x64;
                    break;
                case 1:
                    mask = 0x24;
                    break;
                case 2:
                    mask = 0x22;
                    break;
                case 3:
                    mask = 0x42;
                    break;
                default:
                    mask = 0x40;
                    break;
            }

        	xorChars[i] ^= mask;
        }

        return (new String(xorChars)).intern();
    }
}
