package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class CsrWriter implements DataWriter<PKCS10CertificationRequest> {

    private static final String strings[];

    // string constants are kept XOR-masked with a five-value key and unmasked on class load
    static {
        String encoded[] = {"", "", "", ""};
        String decoded[] = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char chars[] = encoded[n].toCharArray();
            int index = 0;
            do {
                char key;
                switch (index % 5) {
                case 0:
                    key = 'c';
                    break;

                case 1:
                    key = '\020';
                    break;

                case 2:
                    key = 'L';
                    break;

                case 3:
                    key = 'd';
                    break;

                default:
                    key = '5';
                    break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    @Override
    public void write(PKCS10CertificationRequest request, OutputStream stream) throws IOException {
        StringBuilder builder = new StringBuilder(strings[2]);
        builder.append(Base64Format.formatData(request.getEncoded())).append(strings[0]);
        builder.append(strings[3]);
        stream.write(StringUtils.getBytes(builder.toString(), strings[1]));
    }
}
