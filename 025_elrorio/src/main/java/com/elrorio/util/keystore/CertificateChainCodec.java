package com.elrorio.util.keystore;

import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class CertificateChainCodec implements DataCodec<Certificate[]> {
    private final Provider provider;

    public static Certificate[] readCertificateChain(InputStream in, Provider p) throws IOException  {
        return CertificateCodec.readCertificates(in, p);
    }

    public static void writeCertificateChain(Certificate[] cs, OutputStream out) throws IOException {
        String[] flowFlags = KeyPairRecord.getFlowFlags();
        for (Certificate cert : cs) {
            X509CertificateCodec.writeCertificate((X509Certificate)cert, out);
            if (flowFlags != null) {
                break;
            }
        }
    }

    public static CertificateChainCodec create()  {
        return new CertificateChainCodec(null);
    }

    public static CertificateChainCodec createWithDefaultProvider()  {
        return new CertificateChainCodec(SecurityProviders.defaultProvider());
    }

    public CertificateChainCodec(Provider provider) {
        this.provider = provider;
    }


    @Override
    public Certificate[] read(InputStream keyStream) throws IOException {
        return readCertificateChain(keyStream, provider);
    }

    @Override
    public void write(Certificate[] s, OutputStream out) throws IOException {
        writeCertificateChain(s, out);
    }
}
