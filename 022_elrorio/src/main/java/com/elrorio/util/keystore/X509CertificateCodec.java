package com.elrorio.util.keystore;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Exceptions;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class X509CertificateCodec implements DataCodec<X509Certificate> {

    public static X509Certificate readCertificate(InputStream input, Provider provider) throws IOException {
        try {
            CertificateFactory factory;
            if (provider != null) {
                factory = CertificateFactory.getInstance(certificateTypes[0], provider);
            } else {
                factory = CertificateFactory.getInstance(certificateTypes[1]);
            }
            return (X509Certificate)factory.generateCertificate(input);
        } catch (Exception cause) {
            throw Exceptions.wrap(cause);
        }
    }

    public static void writeCertificate(X509Certificate certificate, OutputStream output) throws IOException {
        try {
            output.write(certificate.getEncoded());
        } catch (Exception cause) {
            throw Exceptions.wrap(cause);
        }
    }

    public static X509CertificateCodec createDefault() {
        return new X509CertificateCodec(null);
    }

    public static X509CertificateCodec createWithDefaultProvider() {
        return new X509CertificateCodec(SecurityProviders.getProvider());
    }

    public X509CertificateCodec(Provider provider) {
        this.provider = provider;
    }

    private final Provider provider;

    @Override
    public X509Certificate read(InputStream input) throws IOException {
        return readCertificate(input, provider);
    }

    @Override
    public void write(X509Certificate key, OutputStream output) throws IOException {
        writeCertificate(key, output);
    }

    // decodes one string constant of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 101;
                    break;
                case 4:
                    key = 8;
                    break;
                case 5:
                    key = 112;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (124 ^ key));
        }
        return new String(chars).intern();
    }

    private final static String[] certificateTypes;

    // splits the packed string into length-prefixed parts and decodes each of them
    static {
        String[] strings = new String[2];
        String packed = "";
        int count = 0;
        int start = 0;
        int length = 5;
        while (true) {
            strings[count++] = decode(packed.substring(start, start + length));
            start += length;
            if (start >= packed.length()) {
                break;
            }
            length = packed.charAt(start++);
        }
        certificateTypes = strings;
    }

}
