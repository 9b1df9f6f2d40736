package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.serialization.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

public class JCECertificateChainReader implements DataReader<Certificate[]> {

	private static final String[] encodedStrings = { decode(toChars("")), decode(toChars("")) };
	private final String type;
	private final String provider;

	public JCECertificateChainReader(String type, String provider) {
		Assert.notNull(type);
		this.type = type;
		this.provider = provider;
	}

	
	public Certificate[] read(InputStream in) throws IOException {

		try {

			CertificateFactory certificateFactory = StringTools
					.isValidString(provider) ? CertificateFactory
					.getInstance(type, provider) : CertificateFactory
					.getInstance(type);
			Collection<?> chain = certificateFactory.generateCertificates(in);

			return chain.toArray(new Certificate[chain.size()]);
		} catch (Exception e) {
			throw IOTools.ioException(e);
		}
	}

	
	public String toString() {
		return new StringBuilder().append(encodedStrings[0]).append(type)
				.append('\'').append(encodedStrings[1]).append(provider)
				.append('\'').append('}').toString();
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x20;
		}
		return cs;
	}

	private static String decode(char[] cs) {
		int length = cs.length;
		char[] cs1 = cs;
		for (int i = 0; (length = length) > i; i++) {
			char[] cs2 = cs1;
			int i1 = i;
			char c = cs2[i1];
			int i2;
			switch (i % 5) {
				case 0:
					i2 = 88;
					break;
				case 1:
					i2 = 8;
					break;
				case 2:
					i2 = 44;
					break;
				case 3:
					i2 = 64;
					break;
				default:
					i2 = 32;
					break;
			}
			cs2[i1] = (char) (c ^ i2);
		}
		return new String(cs1).intern();
	}
}
