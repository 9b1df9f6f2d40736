package com.elrorio.inet.mft.operation;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ComponentAnnotation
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

    public OftpPartnerData(String destinationId, CertificateData sslCertificateData, String sslKeyAlias, CertificateData authenticationCertificateData, String[] authenticationKeyAliases, CertificateData requestEncryptionCertificateData, String[] requestDecryptionKeyAliases, String requestSigningKeyAlias, CertificateData requestSignatureVerificationCertificateData, String receiptSigningKeyAlias, CertificateData receiptSignatureVerificationCertificateData, int cipherSuite, boolean sslEnabled, boolean secureAuthenticationEnabled, boolean requestCompressionEnabled, boolean requestEncryptionEnabled, boolean requestSigningEnabled, boolean receiptSignatureRequired, boolean automaticReceiptGenerationAllowed, boolean certificateExchangeAllowed, boolean relayAllowed) {
        int state = getInitState();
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
        if (Parameters.getState() == null) {
            setInitState(state + 1);
        }
    }

    public OftpPartnerData(OftpPartnerData partnerData) {
        this(partnerData.destinationId, partnerData.sslCertificateData, partnerData.sslKeyAlias, partnerData.authenticationCertificateData, partnerData.authenticationKeyAliases, partnerData.requestEncryptionCertificateData, partnerData.requestDecryptionKeyAliases, partnerData.requestSigningKeyAlias, partnerData.requestSignatureVerificationCertificateData, partnerData.receiptSigningKeyAlias, partnerData.receiptSignatureVerificationCertificateData, partnerData.cipherSuite, partnerData.sslEnabled, partnerData.secureAuthenticationEnabled, partnerData.requestCompressionEnabled, partnerData.requestEncryptionEnabled, partnerData.requestSigningEnabled, partnerData.receiptSignatureRequired, partnerData.automaticReceiptGenerationAllowed, partnerData.certificateExchangeAllowed, partnerData.relayAllowed);
    }

    public OftpPartnerData() {
        /* default constructor */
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
        int state = getInitState();
        String result = labels[8] + destinationId + '\'' +
                labels[14] + sslCertificateData +
                labels[11] + sslKeyAlias + '\'' +
                labels[9] + authenticationCertificateData +
                labels[3] + Arrays.toString(authenticationKeyAliases) +
                labels[13] + requestEncryptionCertificateData +
                labels[19] + Arrays.toString(requestDecryptionKeyAliases) +
                labels[10] + requestSigningKeyAlias + '\'' +
                labels[1] + requestSignatureVerificationCertificateData +
                labels[6] + receiptSigningKeyAlias + '\'' +
                labels[16] + receiptSignatureVerificationCertificateData +
                labels[15] + cipherSuite +
                labels[20] + sslEnabled +
                labels[2] + secureAuthenticationEnabled +
                labels[7] + requestCompressionEnabled +
                labels[5] + requestEncryptionEnabled +
                labels[17] + requestSigningEnabled +
                labels[18] + receiptSignatureRequired +
                labels[4] + automaticReceiptGenerationAllowed +
                labels[12] + certificateExchangeAllowed +
                labels[0] + relayAllowed +
                '}';
        if (state == 0) {
            Parameters.setState(new String[4]);
        }
        return result;
    }

    private static int initState = 0;

    private static final String[] labels;

    static {
        String[] strings = new String[21];
        int count = 0;
        String pool = "";
        int poolLength = "".length();
        char chunkLength = '\u000f';
        int pos = -1;
        setInitState(92);
        int key = 11;
        boolean lastPool = false;
        // Decodes the labels from two pools of length-prefixed chunks, each pool with its own key.
        while (true) {
            pos++;
            char[] ar = pool.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                ar[i] = (char) (ar[i] ^ (key ^ mask));
                i++;
            } while (i < ar.length);
            strings[count++] = new String(ar).intern();
            if ((pos += chunkLength) < poolLength) {
                chunkLength = pool.charAt(pos);
                continue;
            }
            if (lastPool) {
                break;
            }
            pool = "";
            poolLength = "".length();
            chunkLength = '\u001e';
            pos = -1;
            key = 46;
            lastPool = true;
        }
        labels = strings;
    }

    public static void setInitState(int initState) {
        OftpPartnerData.initState = initState;
    }

    public static int getInitState() {
        return initState;
    }

    public static int getCheckCode() {
        if (getInitState() == 0) {
            return 54;
        }
        return 0;
    }
}
