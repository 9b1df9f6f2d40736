package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.jce.PKCS10CertificationRequest;

public class Pkcs10Reader implements DataWriter<PKCS10CertificationRequest> {

    private static final String[] strings = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };



    /**
     * @see DataWriter#write(Object, java.io.OutputStream)
     */
    @Override
    public void write(PKCS10CertificationRequest csr, OutputStream out) throws IOException {
        StringBuilder sb = new StringBuilder(strings[0]);
        sb.append(Base64Format.formatData(csr.getEncoded())).append(strings[1]);
        sb.append(strings[3]);
        out.write(StringTools.encode(sb.toString(), strings[2]));
    }



    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 61;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, iEnd = chars.length; i < iEnd; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 104; break;
                case 1: chars[i] ^= 42; break;
                case 2: chars[i] ^= 77; break;
                case 3: chars[i] ^= 86; break;
                default: chars[i] ^= 61; break;
            }
        }
        return new String(chars).intern();
    }
}
