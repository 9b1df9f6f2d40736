package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;

public class PemCertificateWriter implements DataWriter<Certificate> {

    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };



    /**
     * @see DataWriter#write(Object, java.io.OutputStream)
     */
    @Override
    public void write(Certificate certificate, OutputStream out) throws IOException {
        try {
            StringBuilder buf = new StringBuilder(strings[1]);
            buf.append(Base64Format.formatData(certificate.getEncoded()));
            buf.append(strings[0]);
            out.write(StringTools.encode(buf.toString(), strings[2]));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }



    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 10;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, iEnd = chars.length; i < iEnd; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 52; break;
                case 1: chars[i] ^= 37; break;
                case 2: chars[i] ^= 69; break;
                case 3: chars[i] ^= 46; break;
                default: chars[i] ^= 10; break;
            }
        }
        return new String(chars).intern();
    }
}
