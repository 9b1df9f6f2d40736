package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.jce.PKCS10CertificationRequest;

public class Pkcs10Writer implements DataWriter<PKCS10CertificationRequest> {

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public void write(PKCS10CertificationRequest csr, OutputStream out) throws IOException {
        StringBuilder sb = new StringBuilder(strings[1]);
        sb.append(Base64Format.formatData(csr.getEncoded())).append(strings[0]);
        sb.append(strings[3]);
        out.write(StringTools.encode(sb.toString(), strings[2]));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 48;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] newChars = chars;
        int length = newChars.length;
        for(int i = 0; i < length; i++) {
            char c = newChars[i];
            switch(i % 5) {
                case 0:
                    c ^= 18;
                    break;
                case 1:
                    c ^= 51;
                    break;
                case 2:
                    c ^= 17;
                    break;
                case 3:
                    c ^= 75;
                    break;
                default:
                    c ^= 48;
                    break;
            }
            newChars[i] = c;
        }
        return new String(newChars).intern();
    }
}
