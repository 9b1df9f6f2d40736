package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

/**
 * Instances of this class can read/write a {@link X509Certificate} array
 * from/to a stream.
 */
public class CertificateChainCodec implements DataCodec<Certificate[]> {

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
        int key = 43;
        int[] mask = {111, 118, 44, 43, 78, 92, 39};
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

    static public Certificate[] readChain(InputStream inputStream, Provider provider) throws IOException {
        boolean test = KeyPairRecord.haltFlag() != 0;
        try {
            CertificateFactory certificateFactory;
            if (provider != null) {
                certificateFactory = CertificateFactory.getInstance(names[0], provider);
            } else {
                certificateFactory = CertificateFactory.getInstance(names[1]);
            }

            Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(inputStream);
            X509Certificate[] certificateChain = new X509Certificate[certificates.size()];
            int i = 0;
            for (Certificate certificate : certificates) {
                if (test) {
                    break;
                }
                certificateChain[i++] = (X509Certificate) certificate;
                if (test) {
                    break;
                }
            }
            return certificateChain;
        } catch (Exception e) {
            throw ExceptionTools.toIOException(e);
        }
    }

    static public void writeChain(Certificate[] certificateChain, OutputStream outputStream) throws IOException {
        boolean test = KeyPairRecord.haltFlag() != 0;
        for (Certificate certificate : certificateChain) {
            X509CertificateCodec.writeCertificate((X509Certificate) certificate, outputStream);
            if (test) {
                break;
            }
        }
    }

    static public CertificateChainCodec create() {
        return new CertificateChainCodec(null);
    }

    static public CertificateChainCodec createWithDefaultProvider() {
        return new CertificateChainCodec(ProviderRegistry.getProvider());
    }

    public CertificateChainCodec(Provider provider) {
        this.provider = provider;
    }

    /**
     * Read a {@link X509Certificate} array from an input stream.
     *
     * @param inputStream the stream to read from
     * @return the certificate chain
     * @throws IOException on I/O or encoding error
     */
    @Override
    public Certificate[] read(InputStream inputStream) throws IOException {
        return readChain(inputStream, provider);
    }

    /**
     * Write a {@link X509Certificate} array to an output stream.
     *
     * @param certificateChain the certificate chain to write
     * @param outputStream     the stream to write to
     * @throws IOException on I/O or encoding error
     */
    @Override
    public void write(Certificate[] certificateChain, OutputStream outputStream) throws IOException {
        writeChain(certificateChain, outputStream);
    }
}
