package com.elrorio.util.keystore;

import com.elrorio.Base64Format;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Exceptions;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.cert.X509Certificate;

public class CertificateCodec implements DataCodec<X509Certificate> {

	private final Provider provider;

	public static X509Certificate readCertificate(InputStream is, Provider provider) throws IOException {
		return X509CertificateCodec.readCertificate(is, provider);
	}

	public static void writeCertificate(X509Certificate x509Certificate, OutputStream os) throws IOException {
		try {
			String content = Base64Format.formatData(x509Certificate.getEncoded(), 72);
			os.write(String.format(pemFormat, content).getBytes(StandardCharsets.US_ASCII));
		} catch (Exception e) {
			throw Exceptions.toIOException(e);
		}
	}

	public static CertificateCodec create() {
		return new CertificateCodec(null);
	}

	public static CertificateCodec createWithDefaultProvider() {
		return new CertificateCodec(SecurityProviders.getProvider());
	}

	public CertificateCodec(Provider provider) {
		this.provider = provider;
	}

	@Override
	public X509Certificate read(InputStream is) throws IOException {
		return readCertificate(is, provider);
	}

	@Override
	public void write(X509Certificate data, OutputStream os) throws IOException {
		writeCertificate(data, os);
	}

	private static final String pemFormat = "";
}
