package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class CertificateArrayCodec implements DataCodec<Certificate[]> {

    private final Provider provider;

    public static Certificate[] readCertificates(InputStream stream, Provider provider) throws IOException {
        return CertificateReader.readCertificates(stream, provider);
    }

    public static void writeCertificates(Certificate[] certificates, OutputStream stream) throws IOException {
        for (Certificate certificate : certificates) {
            CertificateWriter.writeCertificate((X509Certificate) certificate, stream);
        }
    }

    public static CertificateArrayCodec newWithoutProvider() {
        return new CertificateArrayCodec(null);
    }

    public static CertificateArrayCodec newWithDefaultProvider() {
        return new CertificateArrayCodec(ProviderRegistry.defaultProvider());
    }

    public CertificateArrayCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public Certificate[] read(InputStream stream) throws IOException {
        return readCertificates(stream, provider);
    }

    @Override
    public void write(Certificate[] certificates, OutputStream stream) throws IOException {
        writeCertificates(certificates, stream);
    }
}
