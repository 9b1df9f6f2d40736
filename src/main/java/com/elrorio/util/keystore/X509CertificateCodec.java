package com.elrorio.util.keystore;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class X509CertificateCodec implements DataCodec<X509Certificate> {

    private final Provider provider;
    private static final String[] certificateFactoryNames;

    public static X509Certificate readCertificate(InputStream is, Provider provider) throws IOException {

        try {

            CertificateFactory certFactory;
            try {
                certFactory = provider != null ? CertificateFactory.getInstance(certificateFactoryNames[0], provider) : CertificateFactory.getInstance(certificateFactoryNames[1]);
            } catch (Exception e) {
                throw rethrow(e);
            }

            return (X509Certificate) certFactory.generateCertificate(is);

        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static void writeCertificate(X509Certificate certificate, OutputStream outputStream) throws IOException {

        try {
            outputStream.write(certificate.getEncoded());
        } catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static X509CertificateCodec create() {
        return new X509CertificateCodec(null);
    }

    public static X509CertificateCodec createWithDefaultProvider() {
        return new X509CertificateCodec(SecurityProviders.current());
    }

    public X509CertificateCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public X509Certificate read(InputStream inputStream) throws IOException {
        return readCertificate(inputStream, provider);
    }

    @Override
    public void write(X509Certificate x509Certificate, OutputStream outputStream) throws IOException {
        writeCertificate(x509Certificate, outputStream);
    }

    private static Exception rethrow(Exception e) {
        return e;
    }

    // Decodes the packed string constants
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (54 ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                certificateFactoryNames = strings;
                break;
            }
        }
    }
}
