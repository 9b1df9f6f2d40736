package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;

public class PemPublicKeyWriter implements DataWriter<PublicKey> {

    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };



    /**
     * @see DataWriter#write(Object, java.io.OutputStream)
     */
    @Override
    public void write(PublicKey key, OutputStream out) throws IOException {
        try {
            StringBuilder buf = new StringBuilder(strings[2]);
            buf.append(Base64Format.formatData(key.getEncoded()));
            buf.append(strings[0]);
            out.write(StringTools.encode(buf.toString(), strings[1]));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }



    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 39;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, iEnd = chars.length; i < iEnd; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 31; break;
                case 1: chars[i] ^= 49; break;
                case 2: chars[i] ^= 35; break;
                case 3: chars[i] ^= 91; break;
                default: chars[i] ^= 39; break;
            }
        }
        return new String(chars).intern();
    }
}
