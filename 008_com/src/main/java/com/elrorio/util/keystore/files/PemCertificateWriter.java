package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;

public class PemCertificateWriter implements DataWriter<Certificate> {
    public void write(Certificate certificate, OutputStream stream)
            throws IOException {
        try {
            StringBuilder certPem = new StringBuilder(strings[2]);
            certPem.append(Base64Format.formatData(certificate.getEncoded()));
            certPem.append(strings[0]);
            stream.write(StringTools.encode(certPem.toString(), strings[1]));
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    // string security
    private static final String[] strings = new String[] {
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    // ----------------------------------------------------------------------
    // String Security
    // ----------------------------------------------------------------------
    private static char[] toKeyChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) { c[0] ^= 28; }
        return c;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            char[] c = chars;
            int i2 = i;
            c[i2] = (char) (c[i2] ^ (i % 5 == 0 ? 'm' : i % 5 == 1 ? '\004' : i % 5 == 2 ? '<' : i % 5 == 3 ? '0' : '\034'));
        }
        return new String(chars).intern();
    }
}
