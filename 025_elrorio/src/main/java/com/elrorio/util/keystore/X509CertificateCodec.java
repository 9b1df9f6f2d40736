package com.elrorio.util.keystore;

import com.elrorio.Base64Format;
import com.elrorio.util.Exceptions;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.cert.X509Certificate;

public class X509CertificateCodec implements DataCodec<X509Certificate>  {
    private final Provider provider;

    private final static String certificateFormat;

    // decodes the masked string constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (33 ^ mask));
            index++;
        } while (index < chars.length);
        certificateFormat = new String(chars).intern();
    }

    public static X509Certificate readCertificate(InputStream inString, Provider provider) throws IOException {
        return X509CertificateParser.parse(inString, provider);
    }

    public static void writeCertificate(X509Certificate cert, OutputStream out) throws IOException  {
        try {
            String encodedString = Base64Format.formatData(cert.getEncoded(), 72);
            out.write(String.format(certificateFormat, encodedString).getBytes(StandardCharsets.US_ASCII));
        } catch (Exception x)  {
            throw Exceptions.wrap(x);
        }
    }

    public static X509CertificateCodec create()  {
        return new X509CertificateCodec(null);
    }

    public static X509CertificateCodec createWithDefaultProvider()  {
        return new X509CertificateCodec(SecurityProviders.defaultProvider());
    }

    public X509CertificateCodec(Provider provider) {
        this.provider = provider;
    }


    @Override
    public X509Certificate read(InputStream keyStream) throws IOException {
        return readCertificate(keyStream, provider);
    }

    @Override
    public void write(X509Certificate s, OutputStream out) throws IOException {
        writeCertificate(s, out);
    }
}
