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

	public static Certificate[] readChain(InputStream is, Provider provider) throws IOException {
		return CertificateChainReader.readChain(is, provider);
	}

	public static void writeChain(Certificate[] certificates, OutputStream os) throws IOException {

		for (Certificate certificate : certificates) {
			CertificateCodec.writeCertificate((X509Certificate) certificate, os);
		}
	}

	public static CertificateChainCodec create() {
		return new CertificateChainCodec(null);
	}

	public static CertificateChainCodec createWithDefaultProvider() {
		return new CertificateChainCodec(SecurityProviders.getProvider());
	}

	public CertificateChainCodec(Provider provider) {
		this.provider = provider;
	}

	@Override
	public Certificate[] read(InputStream is) throws IOException {
		return readChain(is, provider);
	}

	@Override
	public void write(Certificate[] certificates, OutputStream os) throws IOException {
		writeChain(certificates, os);
	}
}
