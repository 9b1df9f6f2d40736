package com.elrorio.util.keystore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class KeyPairMapAssembler$CertificateAssembler {


    private static final String certificateType = decodeString(prepareKey(""));

    public static void write(Certificate[] certificates, OutputStream output) throws IOException, CertificateEncodingException {
        Uint32.writeValue(certificates.length, output);
        for (int i = 0; i < certificates.length; i++) {
            Data.writeValue(certificates[i].getEncoded(), output);
        }
    }

    public static Certificate[] read(InputStream input) throws IOException, CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance(certificateType);
        int count = (int) Uint32.readValue(input);
        Certificate[] certificates = new Certificate[count];
        for (int i = 0; i < certificates.length; i++) {
            byte[] cert = Data.readValue(input);
            certificates[i] = factory.generateCertificate(
                    new ByteArrayInputStream(cert)
            );
        }
        return certificates;
    }

    private KeyPairMapAssembler$CertificateAssembler() {
        // prevent instantiation
    }

    private static char[] prepareKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 114;
        }
        return chars;
    }

    // reverses the XOR masking of a string constant
    private static String decodeString(char[] chars) {
        char[] clearText = chars;
        int length = clearText.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    clearText[i] ^= 57;
                    break;
                case 1:
                    clearText[i] ^= 94;
                    break;
                case 2:
                    clearText[i] ^= 21;
                    break;
                case 3:
                    clearText[i] ^= 3;
                    break;
                default:
                    clearText[i] ^= 114;
            }
        }
        return new String(clearText).intern();
    }

}
