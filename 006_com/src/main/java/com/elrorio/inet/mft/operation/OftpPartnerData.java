package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;

@ApplicationMarker
public class OftpPartnerData {

	private String destinationId;
	private CertificateData sslCertificateData;
	private String sslKeyAlias;
	private CertificateData authenticationCertificateData;
	private String[] authenticationKeyAliases;
	private CertificateData requestEncryptionCertificateData;
	private String[] requestDecryptionKeyAliases;
	private String requestSigningKeyAlias;
	private CertificateData requestSignatureVerificationCertificateData;
	private String receiptSigningKeyAlias;
	private CertificateData receiptSignatureVerificationCertificateData;
	private int cipherSuite;
	private boolean sslEnabled;
	private boolean secureAuthenticationEnabled;
	private boolean requestCompressionEnabled;
	private boolean requestEncryptionEnabled;
	private boolean requestSigningEnabled;
	private boolean receiptSignatureRequired;
	private boolean automaticReceiptGenerationAllowed;
	private boolean certificateExchangeAllowed;
	private boolean relayAllowed;

	public OftpPartnerData(String destinationId,
			CertificateData sslCertificateData, String sslKeyAlias,
			CertificateData authenticationCertificateData,
			String[] authenticationKeyAliases,
			CertificateData requestEncryptionCertificateData,
			String[] requestDecryptionKeyAliases, String requestSigningKeyAlias,
			CertificateData requestSignatureVerificationCertificateData,
			String receiptSigningKeyAlias,
			CertificateData receiptSignatureVerificationCertificateData,
			int cipherSuite, boolean sslEnabled,
			boolean secureAuthenticationEnabled,
			boolean requestCompressionEnabled,
			boolean requestEncryptionEnabled, boolean requestSigningEnabled,
			boolean receiptSignatureRequired,
			boolean automaticReceiptGenerationAllowed,
			boolean certificateExchangeAllowed, boolean relayAllowed) {
		Parameters.assertNotNull(destinationId);
		this.destinationId = destinationId;
		Parameters.assertNotNull(sslCertificateData);
		this.sslCertificateData = sslCertificateData;
		Parameters.assertNotNull(sslKeyAlias);
		this.sslKeyAlias = sslKeyAlias;
		Parameters.assertNotNull(authenticationCertificateData);
		this.authenticationCertificateData = authenticationCertificateData;
		Parameters.assertNotNull(authenticationKeyAliases);
		this.authenticationKeyAliases = authenticationKeyAliases;
		Parameters.assertNotNull(requestEncryptionCertificateData);
		this.requestEncryptionCertificateData = requestEncryptionCertificateData;
		Parameters.assertNotNull(requestDecryptionKeyAliases);
		this.requestDecryptionKeyAliases = requestDecryptionKeyAliases;
		Parameters.assertNotNull(requestSigningKeyAlias);
		this.requestSigningKeyAlias = requestSigningKeyAlias;
		Parameters
				.assertNotNull(receiptSignatureVerificationCertificateData);
		this.requestSignatureVerificationCertificateData = requestSignatureVerificationCertificateData;
		Parameters.assertNotNull(receiptSigningKeyAlias);
		this.receiptSigningKeyAlias = receiptSigningKeyAlias;
		Parameters
				.assertNotNull(receiptSignatureVerificationCertificateData);
		this.receiptSignatureVerificationCertificateData = receiptSignatureVerificationCertificateData;
		this.cipherSuite = cipherSuite;
		this.sslEnabled = sslEnabled;
		this.secureAuthenticationEnabled = secureAuthenticationEnabled;
		this.requestCompressionEnabled = requestCompressionEnabled;
		this.requestEncryptionEnabled = requestEncryptionEnabled;
		this.requestSigningEnabled = requestSigningEnabled;
		this.receiptSignatureRequired = receiptSignatureRequired;
		this.automaticReceiptGenerationAllowed = automaticReceiptGenerationAllowed;
		this.certificateExchangeAllowed = certificateExchangeAllowed;
		this.relayAllowed = relayAllowed;
		// Updates the shared guard state
		if (Parameters.getGuard() != null) {
			setGuard(new int[1]);
		}
	}

	public OftpPartnerData(OftpPartnerData source) {
		this(source.destinationId, source.sslCertificateData,
				source.sslKeyAlias, source.authenticationCertificateData,
				source.authenticationKeyAliases,
				source.requestEncryptionCertificateData,
				source.requestDecryptionKeyAliases, source.requestSigningKeyAlias,
				source.requestSignatureVerificationCertificateData,
				source.receiptSigningKeyAlias,
				source.receiptSignatureVerificationCertificateData,
				source.cipherSuite, source.sslEnabled,
				source.secureAuthenticationEnabled,
				source.requestCompressionEnabled,
				source.requestEncryptionEnabled, source.requestSigningEnabled,
				source.receiptSignatureRequired,
				source.automaticReceiptGenerationAllowed,
				source.certificateExchangeAllowed, source.relayAllowed);
	}

	public OftpPartnerData() {
	}

	public String getDestinationId() {
		return destinationId;
	}

	public void setDestinationId(String destinationId) {
		Parameters.assertNotNull(destinationId);
		this.destinationId = destinationId;
	}

	public CertificateData getSslCertificateData() {
		return sslCertificateData;
	}

	public void setSslCertificateData(CertificateData sslCertificateData) {
		Parameters.assertNotNull(sslCertificateData);
		this.sslCertificateData = sslCertificateData;
	}

	public String getSslKeyAlias() {
		return sslKeyAlias;
	}

	public void setSslKeyAlias(String sslKeyAlias) {
		Parameters.assertNotNull(sslKeyAlias);
		this.sslKeyAlias = sslKeyAlias;
	}

	public CertificateData getAuthenticationCertificateData() {
		return authenticationCertificateData;
	}

	public void setAuthenticationCertificateData(
			CertificateData authenticationCertificateData) {
		Parameters.assertNotNull(authenticationCertificateData);
		this.authenticationCertificateData = authenticationCertificateData;
	}

	public String[] getAuthenticationKeyAliases() {
		return authenticationKeyAliases;
	}

	public void setAuthenticationKeyAliases(String[] authenticationKeyAliases) {
		Parameters.assertNotNull(authenticationKeyAliases);
		this.authenticationKeyAliases = authenticationKeyAliases;
	}

	public CertificateData getRequestEncryptionCertificateData() {
		return requestEncryptionCertificateData;
	}

	public void setRequestEncryptionCertificateData(
			CertificateData requestEncryptionCertificateData) {
		Parameters.assertNotNull(requestEncryptionCertificateData);
		this.requestEncryptionCertificateData = requestEncryptionCertificateData;
	}

	public String[] getRequestDecryptionKeyAliases() {
		return requestDecryptionKeyAliases;
	}

	public void setRequestDecryptionKeyAliases(
			String[] requestDecryptionKeyAliases) {
		Parameters.assertNotNull(requestDecryptionKeyAliases);
		this.requestDecryptionKeyAliases = requestDecryptionKeyAliases;
	}

	public String getRequestSigningKeyAlias() {
		return requestSigningKeyAlias;
	}

	public void setRequestSigningKeyAlias(String requestSigningKeyAlias) {
		Parameters.assertNotNull(requestSigningKeyAlias);
		this.requestSigningKeyAlias = requestSigningKeyAlias;
	}

	public CertificateData getRequestSignatureVerificationCertificateData() {
		return requestSignatureVerificationCertificateData;
	}

	public void setRequestSignatureVerificationCertificateData(
			CertificateData requestSignatureVerificationCertificateData) {
		Parameters.assertNotNull(requestSignatureVerificationCertificateData);
		this.requestSignatureVerificationCertificateData = requestSignatureVerificationCertificateData;
	}

	public String getReceiptSigningKeyAlias() {
		return receiptSigningKeyAlias;
	}

	public void setReceiptSigningKeyAlias(String receiptSigningKeyAlias) {
		Parameters.assertNotNull(receiptSigningKeyAlias);
		this.receiptSigningKeyAlias = receiptSigningKeyAlias;
	}

	public CertificateData getReceiptSignatureVerificationCertificateData() {
		return receiptSignatureVerificationCertificateData;
	}

	public void setReceiptSignatureVerificationCertificateData(
			CertificateData receiptSignatureVerificationCertificateData) {
		Parameters.assertNotNull(receiptSignatureVerificationCertificateData);
		this.receiptSignatureVerificationCertificateData = receiptSignatureVerificationCertificateData;
	}

	public int getCipherSuite() {
		return cipherSuite;
	}

	public void setCipherSuite(int cipherSuite) {
		this.cipherSuite = cipherSuite;
	}

	public boolean isSslEnabled() {
		return sslEnabled;
	}

	public void setSslEnabled(boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
	}

	public boolean isSecureAuthenticationEnabled() {
		return secureAuthenticationEnabled;
	}

	public void setSecureAuthenticationEnabled(
			boolean secureAuthenticationEnabled) {
		this.secureAuthenticationEnabled = secureAuthenticationEnabled;
	}

	public boolean isRequestCompressionEnabled() {
		return requestCompressionEnabled;
	}

	public void setRequestCompressionEnabled(boolean requestCompressionEnabled) {
		this.requestCompressionEnabled = requestCompressionEnabled;
	}

	public boolean isRequestEncryptionEnabled() {
		return requestEncryptionEnabled;
	}

	public void setRequestEncryptionEnabled(boolean requestEncryptionEnabled) {
		this.requestEncryptionEnabled = requestEncryptionEnabled;
	}

	public boolean isRequestSigningEnabled() {
		return requestSigningEnabled;
	}

	public void setRequestSigningEnabled(boolean requestSigningEnabled) {
		this.requestSigningEnabled = requestSigningEnabled;
	}

	public boolean isReceiptSignatureRequired() {
		return receiptSignatureRequired;
	}

	public void setReceiptSignatureRequired(boolean receiptSignatureRequired) {
		this.receiptSignatureRequired = receiptSignatureRequired;
	}

	public boolean isAutomaticReceiptGenerationAllowed() {
		return automaticReceiptGenerationAllowed;
	}

	public void setAutomaticReceiptGenerationAllowed(
			boolean automaticReceiptGenerationAllowed) {
		this.automaticReceiptGenerationAllowed = automaticReceiptGenerationAllowed;
	}

	public boolean isCertificateExchangeAllowed() {
		return certificateExchangeAllowed;
	}

	public void setCertificateExchangeAllowed(
			boolean certificateExchangeAllowed) {
		this.certificateExchangeAllowed = certificateExchangeAllowed;
	}

	public boolean isRelayAllowed() {
		return relayAllowed;
	}

	public void setRelayAllowed(boolean relayAllowed) {
		this.relayAllowed = relayAllowed;
	}

	@Override
	public String toString() {
		int[] currentGuard = getGuard();
		String text = new StringBuilder()
				.append(strings[15])
				.append(destinationId).append('\'')
				.append(strings[19])
				.append(sslCertificateData).append(strings[10])
				.append(sslKeyAlias).append('\'').append(strings[6])
				.append(authenticationCertificateData).append(strings[13])
				.append(Arrays.toString(authenticationKeyAliases))
				.append(strings[20])
				.append(requestEncryptionCertificateData)
				.append(strings[14])
				.append(Arrays.toString(requestDecryptionKeyAliases))
				.append(strings[12]).append(requestSigningKeyAlias)
				.append('\'').append(strings[7])
				.append(requestSignatureVerificationCertificateData)
				.append(strings[5]).append(receiptSigningKeyAlias)
				.append('\'').append(strings[18])
				.append(receiptSignatureVerificationCertificateData)
				.append(strings[2]).append(cipherSuite).append(strings[17])
				.append(sslEnabled).append(strings[8])
				.append(secureAuthenticationEnabled).append(strings[11])
				.append(requestCompressionEnabled).append(strings[16])
				.append(requestEncryptionEnabled).append(strings[3])
				.append(requestSigningEnabled).append(strings[9])
				.append(receiptSignatureRequired).append(strings[0])
				.append(automaticReceiptGenerationAllowed).append(strings[1])
				.append(certificateExchangeAllowed).append(strings[4])
				.append(relayAllowed).append('}').toString();
		// Updates the shared guard state
		if (currentGuard != null) {
			Parameters.setGuard(new int[5]);
		}
		return text;
	}

	private static int[] guard;

	private static String[] strings;

	// Decodes the class's encoded string table, stored in two parts
	static {
		String[] strings = new String[21];
		int current = 0;
		String string = "";
		int stringLength = string.length();
		setGuard(null);
		char chunkSize = '$';
		int offset = 0 - 1;
		int hash = '\u0072';
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] textArray = string.substring(offset, offset + chunkSize)
					.toCharArray();
			int charIndex = 0;
			do {
				int keyShift;
				switch (charIndex % 7) {
				case 0:
					keyShift = 44;
					break;
				case 1:
					keyShift = 7;
					break;
				case 2:
					keyShift = 81;
					break;
				case 3:
					keyShift = 90;
					break;
				case 4:
					keyShift = 32;
					break;
				case 5:
					keyShift = 70;
					break;
				default:
					keyShift = 59;
					break;
				}
				textArray[charIndex] = (char) (textArray[charIndex] ^ (hash ^ keyShift));
				charIndex++;
			} while (charIndex < textArray.length);

			String value = new String(textArray).intern();
			strings[current++] = value;
			if ((offset += chunkSize) < stringLength) {
				chunkSize = string.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			string = "";
			stringLength = string.length();
			chunkSize = '\025';
			offset = 0 - 1;
			hash = 106;
			secondPart = true;
		}
		OftpPartnerData.strings = strings;
	}

	public static void setGuard(int[] guard) {
		OftpPartnerData.guard = guard;
	}

	public static int[] getGuard() {
		return guard;
	}

}
