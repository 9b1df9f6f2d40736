package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.jce.PKCS10CertificationRequest;

public class Pkcs10Reader implements DataWriter<PKCS10CertificationRequest> {

    private static final String[] requestStrings =
            {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public void write(PKCS10CertificationRequest request, OutputStream outputStream) throws IOException {
        StringBuilder buffer = new StringBuilder(requestStrings[2]);
        buffer.append(Base64Format.formatData(request.getEncoded())).append(requestStrings[1]);
        buffer.append(requestStrings[0]);

        outputStream.write(StringTools.encode(buffer.toString(), requestStrings[3]));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
