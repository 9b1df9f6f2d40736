package com.elrorio.inet.mft.operation;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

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

	/*
     * Constructor
     */

    public OftpPartnerData(String destinationId, CertificateData sslCertificateData, String sslKeyAlias, CertificateData authenticationCertificateData, String[] authenticationKeyAliases, CertificateData requestEncryptionCertificateData, String[] requestDecryptionKeyAliases, String requestSigningKeyAlias, CertificateData requestSignatureVerificationCertificateData, String receiptSigningKeyAlias, CertificateData receiptSignatureVerificationCertificateData, int cipherSuite, boolean sslEnabled, boolean secureAuthenticationEnabled, boolean requestCompressionEnabled, boolean requestEncryptionEnabled, boolean requestSigningEnabled, boolean receiptSignatureRequired, boolean automaticReceiptGenerationAllowed, boolean certificateExchangeAllowed, boolean relayAllowed) {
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
    }

    public OftpPartnerData() {
    }

    /*
     * Accessor methods
     */

    public String getDestinationId() {
        return destinationId;
    }

    /**
     * Sets the Destination Id for OFTP Partner Data
     *
     * @param destinationId - the Destination Id
     */
    public void setDestinationId(String destinationId) {
        Parameters.assertNotNull(destinationId);
        this.destinationId = destinationId;
    }

    public CertificateData getSslCertificateData() {
        return sslCertificateData;
    }

    /**
     * Sets the certificate data used for SSL
     *
     * @param sslCertificateData - the SSL certificate data
     */
    public void setSslCertificateData(CertificateData sslCertificateData) {
        Parameters.assertNotNull(sslCertificateData);
        this.sslCertificateData = sslCertificateData;
    }

    public String getSslKeyAlias() {
        return sslKeyAlias;
    }

    /**
     * Sets the key alias for SSL
     *
     * @param sslKeyAlias - the SSL key alias
     */
    public void setSslKeyAlias(String sslKeyAlias) {
        Parameters.assertNotNull(sslKeyAlias);
        this.sslKeyAlias = sslKeyAlias;
    }

    public CertificateData getAuthenticationCertificateData() {
        return authenticationCertificateData;
    }

    /**
     * Sets the certificate data used for authentication
     *
     * @param authenticationCertificateData - the aithentication certificate data
     */
    public void setAuthenticationCertificateData(CertificateData authenticationCertificateData) {
        Parameters.assertNotNull(authenticationCertificateData);
        this.authenticationCertificateData = authenticationCertificateData;
    }

    public String[] getAuthenticationKeyAliases() {
        return authenticationKeyAliases;
    }

    /**
     * Sets the authentication key aliases
     *
     * @param authenticationKeyAliases - the cryptographic keys' aliases
     */
    public void setAuthenticationKeyAliases(String[] authenticationKeyAliases) {
        Parameters.assertNotNull(authenticationKeyAliases);
        this.authenticationKeyAliases = authenticationKeyAliases;
    }

    public CertificateData getRequestEncryptionCertificateData() {
        return requestEncryptionCertificateData;
    }

    /**
     * Sets the certificate data used for request enctyption
     *
     * @param requestEncryptionCertificateData - the request enctyption certificate data
     */
    public void setRequestEncryptionCertificateData(CertificateData requestEncryptionCertificateData) {
        Parameters.assertNotNull(requestEncryptionCertificateData);
        this.requestEncryptionCertificateData = requestEncryptionCertificateData;
    }

    public String[] getRequestDecryptionKeyAliases() {
        return requestDecryptionKeyAliases;
    }

    /**
     * Sets the request decryption key aliases
     *
     * @param requestDecryptionKeyAliases - the cryptographic keys' aliases
     */
    public void setRequestDecryptionKeyAliases(String[] requestDecryptionKeyAliases) {
        Parameters.assertNotNull(requestDecryptionKeyAliases);
        this.requestDecryptionKeyAliases = requestDecryptionKeyAliases;
    }

    public String getRequestSigningKeyAlias() {
        return requestSigningKeyAlias;
    }

    /**
     * Sets the request signature key alias
     *
     * @param requestSigningKeyAlias - the request signature key alias
     */
    public void setRequestSigningKeyAlias(String requestSigningKeyAlias) {
        Parameters.assertNotNull(requestSigningKeyAlias);
        this.requestSigningKeyAlias = requestSigningKeyAlias;
    }

    public CertificateData getRequestSignatureVerificationCertificateData() {
        return requestSignatureVerificationCertificateData;
    }

    /**
     * Sets the certificate data used for request signature verification
     *
     * @param requestSignatureVerificationCertificateData - the request signature
     *                                                    verification certificate data
     */
    public void setRequestSignatureVerificationCertificateData(CertificateData requestSignatureVerificationCertificateData) {
        Parameters.assertNotNull(requestSignatureVerificationCertificateData);
        this.requestSignatureVerificationCertificateData = requestSignatureVerificationCertificateData;
    }

    public String getReceiptSigningKeyAlias() {
        return receiptSigningKeyAlias;
    }

    /**
     * Sets the receipt signature key alias
     *
     * @param receiptSigningKeyAlias - the receipt signature key alias
     */
    public void setReceiptSigningKeyAlias(String receiptSigningKeyAlias) {
        Parameters.assertNotNull(receiptSigningKeyAlias);
        this.receiptSigningKeyAlias = receiptSigningKeyAlias;
    }

    public CertificateData getReceiptSignatureVerificationCertificateData() {
        return receiptSignatureVerificationCertificateData;
    }

    /**
     * Sets the certificate data used for receipt signature verification
     *
     * @param receiptSignatureVerificationCertificateData - the receipt signature
     *                                                    verification certificate data
     */
    public void setReceiptSignatureVerificationCertificateData(CertificateData receiptSignatureVerificationCertificateData) {
        Parameters.assertNotNull(receiptSignatureVerificationCertificateData);
        this.receiptSignatureVerificationCertificateData = receiptSignatureVerificationCertificateData;
    }

    public int getCipherSuite() {
        return cipherSuite;
    }

    /**
     * Sets the cipher suite
     *
     * @param cipherSuite - the cipher suite
     */
    public void setCipherSuite(int cipherSuite) {
        this.cipherSuite = cipherSuite;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    /**
     * Sets whether SSL is enabled
     *
     * @param sslEnabled - whether the SSL is enabled
     */
    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public boolean isSecureAuthenticationEnabled() {
        return secureAuthenticationEnabled;
    }

    /**
     * Sets whether the secure authentication is enabled
     *
     * @param secureAuthenticationEnabled - whether the secure authentication is enabled
     */
    public void setSecureAuthenticationEnabled(boolean secureAuthenticationEnabled) {
        this.secureAuthenticationEnabled = secureAuthenticationEnabled;
    }

    public boolean isRequestCompressionEnabled() {
        return requestCompressionEnabled;
    }

    /**
     * Sets whether the request compression is enabled
     *
     * @param requestCompressionEnabled - whether the request compression is enabled
     */
    public void setRequestCompressionEnabled(boolean requestCompressionEnabled) {
        this.requestCompressionEnabled = requestCompressionEnabled;
    }

    public boolean isRequestEncryptionEnabled() {
        return requestEncryptionEnabled;
    }

    /**
     * Sets whether the request encryption is enabled
     *
     * @param requestEncryptionEnabled - whether the request encryption is enabled
     */
    public void setRequestEncryptionEnabled(boolean requestEncryptionEnabled) {
        this.requestEncryptionEnabled = requestEncryptionEnabled;
    }

    public boolean isRequestSigningEnabled() {
        return requestSigningEnabled;
    }

    /**
     * Sets whether the request signing is enabled
     *
     * @param requestSigningEnabled - whether the request signing is enabled
     */
    public void setRequestSigningEnabled(boolean requestSigningEnabled) {
        this.requestSigningEnabled = requestSigningEnabled;
    }

    public boolean isReceiptSignatureRequired() {
        return receiptSignatureRequired;
    }

    /**
     * Sets whether the receipt signature is required
     *
     * @param receiptSignatureRequired - whether the receipt signature is required
     */
    public void setReceiptSignatureRequired(boolean receiptSignatureRequired) {
        this.receiptSignatureRequired = receiptSignatureRequired;
    }

    public boolean isAutomaticReceiptGenerationAllowed() {
        return automaticReceiptGenerationAllowed;
    }

    /**
     * Sets whether automatic receipt generation is allowed
     *
     * @param automaticReceiptGenerationAllowed - whether automatic receipt generation is allowed
     */
    public void setAutomaticReceiptGenerationAllowed(boolean automaticReceiptGenerationAllowed) {
        this.automaticReceiptGenerationAllowed = automaticReceiptGenerationAllowed;
    }

    public boolean isCertificateExchangeAllowed() {
        return certificateExchangeAllowed;
    }

    /**
     * Sets whether the certificate exchange is allowed
     *
     * @param certificateExchangeAllowed - whether the certificate exchange is allowed
     */
    public void setCertificateExchangeAllowed(boolean certificateExchangeAllowed) {
        this.certificateExchangeAllowed = certificateExchangeAllowed;
    }

    public boolean isRelayAllowed() {
        return relayAllowed;
    }

    /**
     * Sets whether the relay is allowed
     *
     * @param relayAllowed - whether the relay is allowed
     */
    public void setRelayAllowed(boolean relayAllowed) {
        this.relayAllowed = relayAllowed;
    }

    @Override
    public String toString() {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(labels[6]);
        stringbuilder.append(destinationId);
        stringbuilder.append('\'');
        stringbuilder.append(labels[15]);
        stringbuilder.append(sslCertificateData);
        stringbuilder.append(labels[1]);
        stringbuilder.append(sslKeyAlias);
        stringbuilder.append('\'');
        stringbuilder.append(labels[12]);
        stringbuilder.append(authenticationCertificateData);
        stringbuilder.append(labels[9]);
        stringbuilder.append(Arrays.toString(authenticationKeyAliases));
        stringbuilder.append(labels[2]);
        stringbuilder.append(requestEncryptionCertificateData);
        stringbuilder.append(labels[11]);
        stringbuilder.append(Arrays.toString(requestDecryptionKeyAliases));
        stringbuilder.append(labels[0]);
        stringbuilder.append(requestSigningKeyAlias);
        stringbuilder.append('\'');
        stringbuilder.append(labels[18]);
        stringbuilder.append(requestSignatureVerificationCertificateData);
        stringbuilder.append(labels[14]);
        stringbuilder.append(receiptSigningKeyAlias);
        stringbuilder.append('\'');
        stringbuilder.append(labels[19]);
        stringbuilder.append(receiptSignatureVerificationCertificateData);
        stringbuilder.append(labels[4]);
        stringbuilder.append(cipherSuite);
        stringbuilder.append(labels[17]);
        stringbuilder.append(sslEnabled);
        stringbuilder.append(labels[3]);
        stringbuilder.append(secureAuthenticationEnabled);
        stringbuilder.append(labels[7]);
        stringbuilder.append(requestCompressionEnabled);
        stringbuilder.append(labels[8]);
        stringbuilder.append(requestEncryptionEnabled);
        stringbuilder.append(labels[20]);
        stringbuilder.append(requestSigningEnabled);
        stringbuilder.append(labels[13]);
        stringbuilder.append(receiptSignatureRequired);
        stringbuilder.append(labels[10]);
        stringbuilder.append(automaticReceiptGenerationAllowed);
        stringbuilder.append(labels[16]);
        stringbuilder.append(certificateExchangeAllowed);
        stringbuilder.append(labels[5]);
        stringbuilder.append(relayAllowed);
        stringbuilder.append('}');
        return stringbuilder.toString();
    }

    public static void setParameters(Parameters[] d) {
        OftpPartnerData.parameters = d;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Parameters[] parameters;
    //fields
    private static final String[] labels;

    static {
        setParameters(null);
        String[] decoded = new String[21];
        int count = decodeLabels("", '\u001a', 100, decoded, 0);
        decodeLabels("", '.', 51, decoded, count);
        labels = decoded;
    }

    // Decodes the length-prefixed segments of an encoded string into target, starting at index count
    private static int decodeLabels(String encoded, char firstLength, int key, String[] target, int count) {
        int[] mask = {60, 59, 86, 123, 16, 105, 61};
        int position = 0;
        int segmentLength = firstLength;
        while (true) {
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            }
            target[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= encoded.length()) {
                return count;
            }
            segmentLength = encoded.charAt(position);
            position++;
        }
    }


}
