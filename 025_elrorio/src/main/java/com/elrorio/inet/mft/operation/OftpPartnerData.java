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
    private static boolean checkFlag;
    private static final String[] STRINGS;

    // Decodes the class's string table: two encoded blocks, each split into length-prefixed chunks
    static {
        String[] strings = new String[21];
        int count = 0;
        setCheckFlag(false);
        int[] mask = {85, 89, 51, 119, 20, 63, 10};
        String encoded = "";
        int key = 86;
        int chunkLength = 13;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encoded.length()) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            key = 101;
            chunkLength = 27;
            position = -1;
        }
        STRINGS = strings;
    }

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
        boolean flag = checkFlag;
        this.relayAllowed = relayAllowed;
        if (Parameters.getCheckState() != null) {
            setCheckFlag(!flag);
        }
    }

    public OftpPartnerData(OftpPartnerData other) {
        this(
                other.destinationId,
                other.sslCertificateData,
                other.sslKeyAlias,
                other.authenticationCertificateData,
                other.authenticationKeyAliases,
                other.requestEncryptionCertificateData,
                other.requestDecryptionKeyAliases,
                other.requestSigningKeyAlias,
                other.requestSignatureVerificationCertificateData,
                other.receiptSigningKeyAlias,
                other.receiptSignatureVerificationCertificateData,
                other.cipherSuite,
                other.sslEnabled,
                other.secureAuthenticationEnabled,
                other.requestCompressionEnabled,
                other.requestEncryptionEnabled,
                other.requestSigningEnabled,
                other.receiptSignatureRequired,
                other.automaticReceiptGenerationAllowed,
                other.certificateExchangeAllowed,
                other.relayAllowed
        );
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

    @Override
    public String toString() {
        boolean flag = isCheckFlag();
        String result = STRINGS[13] + destinationId + '\'' +
                STRINGS[9] + sslCertificateData +
                STRINGS[10] + sslKeyAlias + '\'' +
                STRINGS[17] + authenticationCertificateData +
                STRINGS[6] + Arrays.toString(authenticationKeyAliases) +
                STRINGS[16] + requestEncryptionCertificateData +
                STRINGS[11] + Arrays.toString(requestDecryptionKeyAliases) +
                STRINGS[4] + requestSigningKeyAlias + '\'' +
                STRINGS[8] + requestSignatureVerificationCertificateData +
                STRINGS[7] + receiptSigningKeyAlias + '\'' +
                STRINGS[3] + receiptSignatureVerificationCertificateData +
                STRINGS[15] + cipherSuite +
                STRINGS[0] + sslEnabled +
                STRINGS[1] + secureAuthenticationEnabled +
                STRINGS[14] + requestCompressionEnabled +
                STRINGS[19] + requestEncryptionEnabled +
                STRINGS[5] + requestSigningEnabled +
                STRINGS[18] + receiptSignatureRequired +
                STRINGS[12] + automaticReceiptGenerationAllowed +
                STRINGS[20] + certificateExchangeAllowed +
                STRINGS[2] + relayAllowed +
                '}';
        if (flag) {
            Parameters.setCheckState(new String[4]);
        }
        return result;
    }

    public static void setCheckFlag(boolean checkFlag) {
        OftpPartnerData.checkFlag = checkFlag;
    }

    public static boolean isCheckFlag() {
        return checkFlag;
    }

    public static boolean isCheckFlagClear() {
        return !isCheckFlag();
    }
}
