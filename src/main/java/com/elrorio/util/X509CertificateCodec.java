package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Instances of this class can read/write {@link X509Certificate}
 * from/to a stream.
 */
public class X509CertificateCodec implements DataCodec<X509Certificate> {

    private final Provider provider;
    private static final String[] names;

    // The string constants are stored encoded and decoded once here.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0005';
        int position = -1;
        int key = 83;
        int[] mask = {27, 59, 16, 107, 49, 46, 56};
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= dataLength) {
                break;
            }
            segmentLength = data.charAt(position);
        }
        names = decoded;
    }

    static public X509Certificate readCertificate(InputStream inputStream, Provider provider) throws IOException {
        try {
            CertificateFactory certificateFactory;
            if (provider != null) {
                certificateFactory = CertificateFactory.getInstance(names[0], provider);
            } else {
                certificateFactory = CertificateFactory.getInstance(names[1]);
            }

            return (X509Certificate) certificateFactory.generateCertificate(inputStream);
        } catch (Exception e) {
            throw ExceptionTools.toIOException(e);
        }
    }

    static public void writeCertificate(X509Certificate certificate, OutputStream outputStream) throws IOException {
        try {
            outputStream.write(certificate.getEncoded());
        } catch (Exception e) {
            throw ExceptionTools.toIOException(e);
        }
    }

    static public X509CertificateCodec create() {
        return new X509CertificateCodec(null);
    }

    static public X509CertificateCodec createWithDefaultProvider() {
        return new X509CertificateCodec(ProviderRegistry.getProvider());
    }

    public X509CertificateCodec(Provider provider) {
        this.provider = provider;
    }

    /**
     * Read an {@link X509Certificate} object from an input stream.
     *
     * @param inputStream the stream to read from
     * @return the certificate
     * @throws IOException on I/O or encoding error
     */
    @Override
    public X509Certificate read(InputStream inputStream) throws IOException {
        return readCertificate(inputStream, provider);
    }

    /**
     * Write a {@link X509Certificate} object to an output stream.
     *
     * @param certificate  the certificate to write
     * @param outputStream the stream to write to
     * @throws IOException on I/O or encoding error
     */
    @Override
    public void write(X509Certificate certificate, OutputStream outputStream) throws IOException {
        writeCertificate(certificate, outputStream);
    }
}
