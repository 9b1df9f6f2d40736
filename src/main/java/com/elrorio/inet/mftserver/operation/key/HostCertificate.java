package com.elrorio.inet.mftserver.operation.key;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.CertificateUtils2;

import java.security.cert.X509Certificate;

/**
 * Describes host certificate. 
 *
 */
@SourceMarker
public class HostCertificate {

	/** Certificate name. */
	public final String name;
	/** Host certificate. */
	public final X509Certificate certificate;
	/** Flag defines if certificate is revoked. */
	public final boolean revoked;

	/**
	 * Instantiates a new <code>HostCertificate</code> instance. 
	 *
	 * @param name          name
	 * @param certificate   host certificate
	 * @param revoked       revocation flag
	 */
	public HostCertificate(String name, X509Certificate certificate, boolean revoked) {
		Parameters.assertNotNull(name);
		this.name = name;
		Parameters.assertNotNull(certificate);
		this.certificate = certificate;
		this.revoked = revoked;
	}

	/**
	 * Returns algorithm.
	 *
	 * @return algorithm
	 */
	public String algorithm() {
		return certificate.getPublicKey().getAlgorithm();
	}

	/**
	 * Returns key size of the certificate public key.
	 *
	 * @return key size
	 */
	public int length() {
		return CertificateUtils2.keySize(certificate.getPublicKey());
	}

	/**
	 * Returns <code>true</code> if certificate is expired, <code>false</code> otherwise.
	 *
	 * @return boolean <code>true</code> if certificate is expired, <code>false</code> otherwise
	 */
	public boolean expired() {
		try {
			certificate.checkValidity();
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Returns this key represented by <code>CertificateRecord</code>.
	 *
	 * @return this key represented by <code>CertificateRecord</code>
	 */
	public CertificateRecord asCertificateRecord() {
		return new CertificateRecord(certificate);
	}

	/**
	 * To string.
	 *
	 * @return to string
	 */
	@Override
	public String toString() {
		return labels[2] + name + '\'' + labels[1] + certificate + labels[0] + revoked +
		    '}';
	}

	private static final String[] labels;

	static {
		// Decodes the label strings; every chunk after the first one is preceded by its length
		int[] key = { 48, 104, 106, 73, 56, 124, 116 };
		String data = "";
		String[] strings = new String[3];
		int count = 0;
		int chunkLength = 10;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] ^= 85 ^ key[j % 7];
			}
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= data.length()) {
				break;
			}
			chunkLength = data.charAt(pos);
			pos++;
		}
		labels = strings;
	}
}
