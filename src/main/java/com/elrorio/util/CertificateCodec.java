package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Reads a {@link X509Certificate} from a X.509 source and writes a {@link X509Certificate} to a X.509 source.
 */
public class CertificateCodec implements DataCodec<X509Certificate> {
    private static final String[] factoryTypes;
    private final Provider provider;

    // Builds the string table from its encoded form.
    static {
        String[] values = new String[2];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 5;
        int offset = 0;
        while (true) {
            values[count++] = decode(data.substring(offset, offset + chunkLength).toCharArray());
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = data.charAt(offset++);
        }
        factoryTypes = values;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (39 ^ mask));
        }
        return new String(chars).intern();
    }

    public static X509Certificate readCertificate(InputStream inputStream, Provider provider) throws IOException {
        try {
            final CertificateFactory certificateFactory;
            if (provider != null) {
                certificateFactory = CertificateFactory.getInstance(factoryTypes[0], provider);
            } else {
                certificateFactory = CertificateFactory.getInstance(factoryTypes[1]);
            }
            return (X509Certificate) certificateFactory.generateCertificate(inputStream);
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    public static void writeCertificate(X509Certificate certificate, OutputStream outputStream) throws IOException {
        try {
            final byte[] encoded = certificate.getEncoded();
            outputStream.write(encoded);
        } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
        }
    }

    public static CertificateCodec defaultInstance() {
        return new CertificateCodec(null);
    }

    public static CertificateCodec providerInstance() {
        return new CertificateCodec(CipherProvider.getProvider());
    }

    public CertificateCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public X509Certificate read(InputStream inputStream) throws IOException {
        return readCertificate(inputStream, provider);
    }

    @Override
    public void write(X509Certificate data, OutputStream outputStream) throws IOException {
        writeCertificate(data, outputStream);
    }
}
