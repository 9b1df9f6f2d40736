package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;

public class PemCertificateWriter implements DataWriter<Certificate> {

    private static final String[] certificateStrings =
            {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public void write(Certificate certificate, OutputStream outputStream) throws IOException {
        try {
            StringBuilder buffer = new StringBuilder(certificateStrings[1]);
            buffer.append(Base64Format.formatData(certificate.getEncoded()));
            buffer.append(certificateStrings[0]);
            outputStream.write(StringTools.encode(buffer.toString(), certificateStrings[2]));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
