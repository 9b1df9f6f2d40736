package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;

@SourceMarker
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

	public OftpPartnerData(String destinationId, CertificateData sslCertificateData, String sslKeyAlias,
	                       CertificateData authenticationCertificateData, String[] authenticationKeyAliases,
	                       CertificateData requestEncryptionCertificateData, String[] requestDecryptionKeyAliases,
	                       String requestSigningKeyAlias, CertificateData requestSignatureVerificationCertificateData, String receiptSigningKeyAlias,
	                       CertificateData receiptSignatureVerificationCertificateData, int cipherSuite, boolean sslEnabled,
	                       boolean secureAuthenticationEnabled, boolean requestCompressionEnabled, boolean requestEncryptionEnabled,
	                       boolean requestSigningEnabled, boolean receiptSignatureRequired, boolean automaticReceiptGenerationAllowed,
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
		Parameters.assertNotNull(receiptSignatureVerificationCertificateData);
		this.requestSignatureVerificationCertificateData = requestSignatureVerificationCertificateData;
		Parameters.assertNotNull(receiptSigningKeyAlias);
		this.receiptSigningKeyAlias = receiptSigningKeyAlias;
		Parameters.assertNotNull(receiptSignatureVerificationCertificateData);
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
		if (Parameters.getState() != null) {
			setCachedValue("");
		}
	}

	public OftpPartnerData(OftpPartnerData data) {
		this(data.destinationId, data.sslCertificateData, data.sslKeyAlias,
                data.authenticationCertificateData, data.authenticationKeyAliases, data.requestEncryptionCertificateData,
                data.requestDecryptionKeyAliases, data.requestSigningKeyAlias, data.requestSignatureVerificationCertificateData,
                data.receiptSigningKeyAlias, data.receiptSignatureVerificationCertificateData, data.cipherSuite,
                data.sslEnabled, data.secureAuthenticationEnabled, data.requestCompressionEnabled,
                data.requestEncryptionEnabled, data.requestSigningEnabled, data.receiptSignatureRequired,
                data.automaticReceiptGenerationAllowed, data.certificateExchangeAllowed, data.relayAllowed);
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

	public void setAuthenticationCertificateData(CertificateData authenticationCertificateData) {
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

	public void setRequestEncryptionCertificateData(CertificateData requestEncryptionCertificateData) {
		Parameters.assertNotNull(requestEncryptionCertificateData);
		this.requestEncryptionCertificateData = requestEncryptionCertificateData;
	}

	public String[] getRequestDecryptionKeyAliases() {
		return requestDecryptionKeyAliases;
	}

	public void setRequestDecryptionKeyAliases(String[] requestDecryptionKeyAliases) {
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

	public void setRequestSignatureVerificationCertificateData(CertificateData requestSignatureVerificationCertificateData) {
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

	public void setReceiptSignatureVerificationCertificateData(CertificateData receiptSignatureVerificationCertificateData) {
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

	public void setSecureAuthenticationEnabled(boolean secureAuthenticationEnabled) {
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

	public void setAutomaticReceiptGenerationAllowed(boolean automaticReceiptGenerationAllowed) {
		this.automaticReceiptGenerationAllowed = automaticReceiptGenerationAllowed;
	}

	public boolean isCertificateExchangeAllowed() {
		return certificateExchangeAllowed;
	}

	public void setCertificateExchangeAllowed(boolean certificateExchangeAllowed) {
		this.certificateExchangeAllowed = certificateExchangeAllowed;
	}

	public boolean isRelayAllowed() {
		return relayAllowed;
	}

	public void setRelayAllowed(boolean relayAllowed) {
		this.relayAllowed = relayAllowed;
	}

    public static void setCachedValue(String value){
        cachedValue = value;
    }

    public static String getCachedValue(){
        return cachedValue;
    }

    private static String cachedValue;

    // decodes the toString labels from two encoded strings made of length-prefixed chunks
    static{
        setCachedValue(null);

        String[] vs = new String[21];
        int ndx = 0;
        String strs = "";
        int len = strs.length();
        char c = 30;
        int key = 18;
        boolean secondPart = false;
        int n = -1;
        while (true) {
            n++;
            vs[ndx++] = decode(strs.substring(n, n + c).toCharArray(), key).intern();
            if ((n += c) < len) {
                c = strs.charAt(n);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            strs = "";
            len = strs.length();
            c = 32;
            key = 102;
            n = -1;
        }
        labelTable = vs;
    }

    private static String decode(char[] data, int key){
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 71; break;
                case 1: mask = 98; break;
                case 2: mask = 66; break;
                case 3: mask = 30; break;
                case 4: mask = 35; break;
                case 5: mask = 52; break;
                default: mask = 47; break;
            }
            data[i] ^= key ^ mask;
            i++;
        } while (i < data.length);
        return new String(data);
    }

    private static final String[] labelTable;

    @Override
    public String toString() {
        String cachedStore = getCachedValue();
        StringBuilder builder = new StringBuilder().append(labelTable[9])
                                          .append(destinationId)
                                          .append('\'')
                .append(labelTable[17])
                                          .append(sslCertificateData)
                .append(labelTable[15])
                                          .append(sslKeyAlias).append('\'')
                .append(labelTable[19])
                                          .append(authenticationCertificateData)
                .append(labelTable[6])
                                          .append(Arrays.toString(authenticationKeyAliases))
                .append(labelTable[1])
                                          .append(requestEncryptionCertificateData)
                .append(labelTable[3])
                                          .append(Arrays.toString(requestDecryptionKeyAliases))
                .append(labelTable[12])
                                          .append(requestSigningKeyAlias)
                .append('\'')
                .append(labelTable[13])
                                          .append(requestSignatureVerificationCertificateData)
                .append(labelTable[8])
                                          .append(receiptSigningKeyAlias).append('\'')
                .append(labelTable[2])
                                          .append(receiptSignatureVerificationCertificateData)
                .append(labelTable[14])
                                          .append(cipherSuite)
                .append(labelTable[16])
                                          .append(sslEnabled)
                .append(labelTable[0])
                                          .append(secureAuthenticationEnabled)
                .append(labelTable[7])
                                          .append(requestCompressionEnabled)
                .append(labelTable[4])
                                          .append(requestEncryptionEnabled)
                .append(labelTable[10])
                                          .append(requestSigningEnabled)
                .append(labelTable[11])
                                          .append(receiptSignatureRequired)
                .append(labelTable[5])
                                          .append(automaticReceiptGenerationAllowed)
                .append(labelTable[18])
                                          .append(certificateExchangeAllowed)
                .append(labelTable[20])
                                          .append(relayAllowed)
                .append('}');
        String retStr = builder.toString();
        if(cachedStore!=null){
            Parameters.setState(new int[5]);
        }
		return retStr;
	}
}
