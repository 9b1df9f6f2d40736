package com.elrorio.inet.mftserver.operation.key;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Certificate summary.
 *
 */
@SourceMarker
public class CertificateSummary implements Serializable {

	/** Certificate name. */
	private String name;
	/** Key algorithm. */
	private String keyAlgorithm;
	/** Key size. */
	private int keySize;
	/** Certificate serial number. */
	private String certificateSerialNumber;
	/** Certificate issuer. */
	private String certificateIssuer;
	/** Certificate subject. */
	private String certificateSubject;
	/** Certificate begin date. */
	private long certificateBeginDate;
	/** Certificate end date. */
	private long certificateEndDate;
	/** Certificate signature. */
	private String certificateSignature;
	/** Certificate signature algorithm. */
	private String certificateSignatureAlgorithm;
	/** Certificate key usages. */
	private KeyUsage[] keyUsages;
	/** Certificate extended key usages. */
	private ExtendedKeyUsage[] extendedKeyUsages;
	/** Certificate revocation list urls. */
	private String[] revocationListUrls;
	/** Certificate revoked flag. */
	private boolean revoked;

	/**
	 * Instantiates a new <code>CertificateSummary</code> instance.
	 *
	 * @param name                          name
	 * @param keyAlgorithm                  key algorithm
	 * @param keySize                       key size
	 * @param certificateSerialNumber       certificate serial number
	 * @param certificateIssuer             certificate issuer
	 * @param certificateSubject            certificate subject
	 * @param certificateBeginDate          certificate begin date
	 * @param certificateEndDate            certificate end date
	 * @param certificateSignature          certificate signature
	 * @param certificateSignatureAlgorithm certificate signature algorithm
	 * @param keyUsages                     key usages
	 * @param extendedKeyUsages             extended key usages
	 * @param revocationListUrls            revocation list URLs
	 * @param revoked                       revoked
	 */
	public CertificateSummary(String name, String keyAlgorithm, int keySize,
	                          String certificateSerialNumber, String certificateIssuer, String certificateSubject,
	                          long certificateBeginDate, long certificateEndDate, String certificateSignature,
	                          String certificateSignatureAlgorithm, KeyUsage[] keyUsages, ExtendedKeyUsage[] extendedKeyUsages,
	                          String[] revocationListUrls, boolean revoked) {
		Parameters.assertNotNull(name);
		this.name = name;
		Parameters.assertNotNull(keyAlgorithm);
		this.keyAlgorithm = keyAlgorithm;
		this.keySize = keySize;
		Parameters.assertNotNull(certificateSerialNumber);
		this.certificateSerialNumber = certificateSerialNumber;
		this.certificateBeginDate = certificateBeginDate;
		this.certificateEndDate = certificateEndDate;
		Parameters.assertNotNull(certificateIssuer);
		this.certificateIssuer = certificateIssuer;
		Parameters.assertNotNull(certificateSubject);
		this.certificateSubject = certificateSubject;
		Parameters.assertNotNull(certificateSignature);
		this.certificateSignature = certificateSignature;
		Parameters.assertNotNull(certificateSignatureAlgorithm);
		this.certificateSignatureAlgorithm = certificateSignatureAlgorithm;
		Parameters.assertNotNull(keyUsages);
		this.keyUsages = keyUsages;
		Parameters.assertNotNull(extendedKeyUsages);
		this.extendedKeyUsages = extendedKeyUsages;
		Parameters.assertNotNull(revocationListUrls);
		this.revocationListUrls = revocationListUrls;
		this.revoked = revoked;
	}

	/**
	 * Instantiates a new <code>CertificateSummary</code> instance.
	 */
	public CertificateSummary() {
	}

	/**
	 * Returns name.
	 *
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets name.
	 *
	 * @param name name
	 */
	public void setName(String name) {
		Parameters.assertNotNull(name);
		this.name = name;
	}

	/**
	 * Returns key algorithm.
	 *
	 * @return key algorithm
	 */
	public String getKeyAlgorithm() {
		return keyAlgorithm;
	}

	/**
	 * Sets key algorithm.
	 *
	 * @param keyAlgorithm key algorithm
	 */
	public void setKeyAlgorithm(String keyAlgorithm) {
		Parameters.assertNotNull(keyAlgorithm);
		this.keyAlgorithm = keyAlgorithm;
	}

	/**
	 * Returns key size.
	 *
	 * @return key size
	 */
	public int getKeySize() {
		return keySize;
	}

	/**
	 * Sets key size.
	 *
	 * @param keySize key size
	 */
	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}

	/**
	 * Returns certificate serial number.
	 *
	 * @return certificate serial number
	 */
	public String getCertificateSerialNumber() {
		return certificateSerialNumber;
	}

	/**
	 * Sets certificate serial number.
	 *
	 * @param certificateSerialNumber certificate serial number
	 */
	public void setCertificateSerialNumber(String certificateSerialNumber) {
		Parameters.assertNotNull(certificateSerialNumber);
		this.certificateSerialNumber = certificateSerialNumber;
	}

	/**
	 * Returns certificate begin date.
	 *
	 * @return certificate begin date
	 */
	public long getCertificateBeginDate() {
		return certificateBeginDate;
	}

	/**
	 * Sets certificate begin date.
	 *
	 * @param certificateBeginDate certificate begin date
	 */
	public void setCertificateBeginDate(long certificateBeginDate) {
		this.certificateBeginDate = certificateBeginDate;
	}

	/**
	 * Returns certificate end date.
	 *
	 * @return certificate end date
	 */
	public long getCertificateEndDate() {
		return certificateEndDate;
	}

	/**
	 * Sets certificate end date.
	 *
	 * @param certificateEndDate certificate end date
	 */
	public void setCertificateEndDate(long certificateEndDate) {
		this.certificateEndDate = certificateEndDate;
	}

	/**
	 * Returns certificate issuer.
	 *
	 * @return certificate issuer
	 */
	public String getCertificateIssuer() {
		return certificateIssuer;
	}

	/**
	 * Sets certificate issuer.
	 *
	 * @param certificateIssuer certificate issuer
	 */
	public void setCertificateIssuer(String certificateIssuer) {
		Parameters.assertNotNull(certificateIssuer);
		this.certificateIssuer = certificateIssuer;
	}

	/**
	 * Returns certificate subject.
	 *
	 * @return certificate subject
	 */
	public String getCertificateSubject() {
		return certificateSubject;
	}

	/**
	 * Sets certificate subject.
	 *
	 * @param certificateSubject certificate subject
	 */
	public void setCertificateSubject(String certificateSubject) {
		Parameters.assertNotNull(certificateSubject);
		this.certificateSubject = certificateSubject;
	}

	/**
	 * Returns certificate signature.
	 *
	 * @return certificate signature
	 */
	public String getCertificateSignature() {
		return certificateSignature;
	}

	/**
	 * Sets certificate signature.
	 *
	 * @param certificateSignature certificate signature
	 */
	public void setCertificateSignature(String certificateSignature) {
		Parameters.assertNotNull(certificateSignature);
		this.certificateSignature = certificateSignature;
	}

	/**
	 * Returns certificate signature algorithm.
	 *
	 * @return certificate signature algorithm
	 */
	public String getCertificateSignatureAlgorithm() {
		return certificateSignatureAlgorithm;
	}

	/**
	 * Sets certificate signature algorithm.
	 *
	 * @param certificateSignatureAlgorithm certificate signature algorithm
	 */
	public void setCertificateSignatureAlgorithm(String certificateSignatureAlgorithm) {
		Parameters.assertNotNull(certificateSignatureAlgorithm);
		this.certificateSignatureAlgorithm = certificateSignatureAlgorithm;
	}

	/**
	 * Returns key usages.
	 *
	 * @return key usages
	 */
	public KeyUsage[] getKeyUsages() {
		return keyUsages;
	}

	/**
	 * Sets key usages.
	 *
	 * @param keyUsages key usages
	 */
	public void setKeyUsages(KeyUsage[] keyUsages) {
		Parameters.assertNotNull(keyUsages);
		this.keyUsages = keyUsages;
	}

	/**
	 * Returns extended key usages.
	 *
	 * @return extended key usages
	 */
	public ExtendedKeyUsage[] getExtendedKeyUsages() {
		return extendedKeyUsages;
	}

	/**
	 * Sets extended key usages.
	 *
	 * @param extendedKeyUsages extended key usages
	 */
	public void setExtendedKeyUsages(ExtendedKeyUsage[] extendedKeyUsages) {
		Parameters.assertNotNull(extendedKeyUsages);
		this.extendedKeyUsages = extendedKeyUsages;
	}

	/**
	 * Returns revocation list urls.
	 *
	 * @return revocation list urls
	 */
	public String[] getRevocationListUrls() {
		return revocationListUrls;
	}

	/**
	 * Sets revocation list urls.
	 *
	 * @param revocationListUrls revocation list urls
	 */
	public void setRevocationListUrls(String[] revocationListUrls) {
		Parameters.assertNotNull(revocationListUrls);
		this.revocationListUrls = revocationListUrls;
	}

	/**
	 * Returns revoked.
	 *
	 * @return revoked
	 */
	public boolean isRevoked() {
		return revoked;
	}

	/**
	 * Sets revoked.
	 *
	 * @param revoked revoked
	 */
	public void setRevoked(boolean revoked) {
		this.revoked = revoked;
	}

	/**
	 * To string.
	 *
	 * @return to string
	 */
	@Override
	public String toString() {
		return labels[12] + name + '\'' + labels[0] + keyAlgorithm + '\'' + labels[1] + keySize +
		    labels[5] + certificateSerialNumber + '\'' + labels[8] + certificateIssuer +
		    '\'' + labels[3] + certificateSubject + '\'' + labels[6] + certificateBeginDate +
		    labels[13] + certificateEndDate + labels[2] + certificateSignature + '\'' +
		    labels[9] + certificateSignatureAlgorithm + '\'' + labels[7] + Arrays.toString(keyUsages) +
		    labels[4] + Arrays.toString(extendedKeyUsages) + labels[10] +
		    Arrays.toString(revocationListUrls) + labels[11] + revoked + '}';
	}

	private static final String[] labels;

	static {
		// Decodes the label strings; every chunk after the first one is preceded by its length
		int[] key = { 78, 100, 121, 24, 127, 70, 72 };
		String[] encoded = { "", "" };
		int[] firstChunkLengths = { 16, 26 };
		int[] seeds = { 106, 55 };
		String[] strings = new String[14];
		int count = 0;
		for (int part = 0; part < encoded.length; part++) {
			String data = encoded[part];
			int chunkLength = firstChunkLengths[part];
			int pos = 0;
			while (true) {
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					chars[j] ^= seeds[part] ^ key[j % 7];
				}
				strings[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= data.length()) {
					break;
				}
				chunkLength = data.charAt(pos);
				pos++;
			}
		}
		labels = strings;
	}
}
