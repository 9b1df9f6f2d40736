package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;

public class PemPublicKeyWriter implements DataWriter<PublicKey> {

    private static final String[] publicKeyStrings =
            {decode(toChars("")), decode(toChars("")), decode(toChars(""))
            };

    public void write(PublicKey publicKey, OutputStream outputStream) throws IOException {
        try {
            StringBuilder buffer = new StringBuilder(publicKeyStrings[2]);
            buffer.append(Base64Format.formatData(publicKey.getEncoded()));
            buffer.append(publicKeyStrings[0]);
            outputStream.write(StringTools.encode(buffer.toString(), publicKeyStrings[1]));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
