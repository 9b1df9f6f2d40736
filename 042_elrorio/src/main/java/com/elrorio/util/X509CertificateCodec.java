package com.elrorio.util;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class X509CertificateCodec implements DataCodec<X509Certificate> {

	private static final String[] algorithmNames;

	static {
		algorithmNames = new String[2];
		unpack("", 5, 8, algorithmNames, 0);
	}

	public static X509Certificate readCertificate(InputStream in, Provider provider) throws IOException {
		try {
			CertificateFactory certificateFactory;
			try {
				certificateFactory = (provider != null) ?
						CertificateFactory.getInstance(algorithmNames[0], provider) :
						CertificateFactory.getInstance(algorithmNames[1]);
			} catch (Exception e) {
				throw passThrough(e);
			}
			return (X509Certificate) certificateFactory.generateCertificate(in);
		} catch (Exception e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	public static void writeCertificate(X509Certificate certificate, OutputStream out) throws IOException {
		try {
			out.write(certificate.getEncoded());
		} catch (Exception e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	public static X509CertificateCodec createDefault() {
		return new X509CertificateCodec(null);
	}

	public static X509CertificateCodec createSecure() {
		return new X509CertificateCodec(CipherProvider.getProvider());
	}
	private final Provider provider;

	public X509CertificateCodec(Provider provider) {
		this.provider = provider;
	}

	@Override
	public X509Certificate read(InputStream in) throws IOException {
		return readCertificate(in, provider);
	}

	@Override
	public void write(X509Certificate d, OutputStream out) throws IOException {
		writeCertificate(d, out);
	}

	private static Exception passThrough(Exception e) {
		return e;
	}

	// Splits a packed string into length-prefixed chunks and unmasks each of them.
	private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
		int length = packed.length();
		int chunkLength = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			}
			target[index++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return index;
			}
			chunkLength = packed.charAt(pos);
			pos++;
		}
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 54;
			case 1:
				return 100;
			case 2:
				return 50;
			case 3:
				return 78;
			case 4:
				return 59;
			case 5:
				return 119;
			default:
				return 125;
		}
	}
}
