package com.elrorio.util.keystore;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.ProviderUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

public class CertificateCodec implements DataCodec<Certificate[]> {

	private final Provider provider;

	public static Certificate[] readCertificates(InputStream in, Provider provider) throws IOException {
		try {
			CertificateFactory factory = provider != null ?
				CertificateFactory.getInstance(strings[0], provider) :
				CertificateFactory.getInstance(strings[1]);
			Collection<? extends Certificate> 	certificates = factory.generateCertificates(in);
			X509Certificate[] 					result = new X509Certificate[certificates.size()];
			int 								i = 0;
			for (Certificate certificate : certificates) {
				result[i++] = (X509Certificate)certificate;
			}
			return result;
		} catch (Exception e) {
			throw ExceptionUtils.toIOException(e);
		}
	}

	public static void writeCertificates(Certificate[] certificates, OutputStream out) throws IOException {
		for (Certificate certificate : certificates) {
			CertificateParser.writeCertificate((X509Certificate)certificate, out);
		}
	}

	public static CertificateCodec create() {
		return new CertificateCodec(null);
	}

	public static CertificateCodec withDefaultProvider() {
		return new CertificateCodec(ProviderUtils.defaultProvider());
	}

	public CertificateCodec(Provider provider) {
		this.provider = provider;
	}

	@Override
	public Certificate[] read(InputStream in) throws IOException {
		return readCertificates(in, provider);
	}

	@Override
	public void write(Certificate[] data, OutputStream out) throws IOException {
		writeCertificates(data, out);
	}

    private static final String[] strings;

    // decodes the string table of this class
    static {
        String[] result = new String[2];
        int index = 0;
        String s = "";
        int length = ""
                .length();
        char c = 5;
        int i = -1;
        while (true) {
            i++;
            char[] x = s.substring(i, i + c).toCharArray();
            int j = 0;
            do {
                x[j] = (char) (x[j] ^
                        (87 ^
                                switch (j % 7) {
                                    case 0 -> 82;
                                    case 1 -> 53;
                                    case 2 -> 109;
                                    case 3 -> 77;
                                    case 4 -> 26;
                                    case 5 -> 81;
                                    default -> 17;
                                }));
                j++;
            } while (j < x.length);
            result[index++] = new String(x).intern();
            i += c;
            if (i < length) {
                c = s.charAt(i);
                continue;
            }
            break;
        }
        strings = result;
    }
}
