package com.elrorio.util.keystore;

import com.elrorio.util.ProviderSource;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class CertificateChainCodec implements DataCodec<Certificate[]> {

    private final Provider provider;

    public static Certificate[] readCertificateChain(InputStream in, Provider provider) throws IOException {
        return CertificateChainCodec2.readCertificateChain(in, provider);
    }

    public static void writeCertificateChain(Certificate[] certificateChain, OutputStream stream) throws IOException {
        for (Certificate each : certificateChain) {
            PemCertificateCodec.writePemCertificate((X509Certificate) each, stream);
        }
    }

    public static CertificateChainCodec withoutProvider() {
        return new CertificateChainCodec(null);
    }

    public static CertificateChainCodec withDefaultProvider() {
        return new CertificateChainCodec(ProviderSource.defaultProvider());
    }

    public CertificateChainCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public Certificate[] read(InputStream in) throws IOException {
        return readCertificateChain(in, provider);
    }

    @Override
    public void write(Certificate[] data, OutputStream out) throws IOException {
        writeCertificateChain(data, out);
    }
}
