package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.jce.PKCS10CertificationRequest;

public class Pkcs10Writer implements DataWriter<PKCS10CertificationRequest> {

    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    @Override
    public void write(PKCS10CertificationRequest request, OutputStream out) throws IOException {
        StringBuilder builder = new StringBuilder(strings[2]);
        builder.append(Base64Format.formatData(request.getEncoded())).append(strings[3]);
        builder.append(strings[0]);

        out.write(StringTools.encode(builder.toString(), strings[1]));
    }

    private static char[] toChars(String o) {
        char[] strings = o.toCharArray();
        if (strings.length < 2) {
            strings[0] ^= 49;
        }

        return strings;
    }

    private static String decode(char[] strings) {
        for (int i = 0, strings_length = strings.length; strings_length > i; i++) {
            strings[i] = (char) (strings[i] ^ (i % 5 == 0 ? 32 : i % 5 == 1 ? 80 : i % 5 == 2 ? 69 : i % 5 == 3 ? 85 : 49));
        }

        return new String(strings).intern();
    }

}
