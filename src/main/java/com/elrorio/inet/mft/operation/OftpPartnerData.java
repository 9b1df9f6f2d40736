package com.elrorio.inet.mft.operation;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ClassMarker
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
    private static String[] marker;
    private static final String[] strings;

    // Decodes the string table used by toString.
    static {
        String[] table = new String[21];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '.';
        String[] initialMarker = new String[1];
        int position = -1;
        setMarker(initialMarker);
        outer: while (true) {
            int key = 24;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int mode = pass;
                int modeCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int currentLimit = limit;
                        char[] currentBuffer = buffer;
                        int currentKey = keyCopy;
                        limit = currentLimit;
                        if (currentLimit <= charIndex) {
                            String decoded = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (mode) {
                                case 0:
                                    table[index++] = decoded;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = table;
                                    break outer;
                                default:
                                    table[index++] = decoded;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u000e';
                                    position = -1;
                                    break;
                            }
                            key = 11;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int shiftKey = keyCopy;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int xorKey = shiftKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 27;
                                break;
                            case 1:
                                salt = 1;
                                break;
                            case 2:
                                salt = 45;
                                break;
                            case 3:
                                salt = 23;
                                break;
                            case 4:
                                salt = 107;
                                break;
                            case 5:
                                salt = 21;
                                break;
                            default:
                                salt = 63;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (xorKey ^ salt));
                        charIndex++;
                        if (keyCopy != 0) {
                            state = 1;
                            break;
                        }
                        shiftKey = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
    }

    public OftpPartnerData(String destinationId, CertificateData sslCertificateData, String sslKeyAlias, CertificateData authenticationCertificateData, String[] authenticationKeyAliases, CertificateData requestEncryptionCertificateData, String[] requestDecryptionKeyAliases, String requestSigningKeyAlias, CertificateData requestSignatureVerificationCertificateData, String receiptSigningKeyAlias, CertificateData receiptSignatureVerificationCertificateData, int cipherSuite, boolean sslEnabled, boolean secureAuthenticationEnabled, boolean requestCompressionEnabled, boolean requestEncryptionEnabled, boolean requestSigningEnabled, boolean receiptSignatureRequired, boolean automaticReceiptGenerationAllowed, boolean certificateExchangeAllowed, boolean relayAllowed) {
        Parameters.assertNotNull(destinationId);
        this.destinationId = destinationId;
        Parameters.assertNotNull(sslCertificateData);
        this.sslCertificateData = sslCertificateData;
        Parameters.assertNotNull(sslKeyAlias);
        this.sslKeyAlias = sslKeyAlias;
        String[] currentMarker = getMarker();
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
        String[] markerCopy = currentMarker;
        this.certificateExchangeAllowed = certificateExchangeAllowed;
        this.relayAllowed = relayAllowed;
        if (Parameters.isFlagSet()) {
            setMarker(new String[2]);
        }
    }

    public OftpPartnerData(OftpPartnerData data) {
        this(data.destinationId, data.sslCertificateData, data.sslKeyAlias,
                data.authenticationCertificateData, data.authenticationKeyAliases,
                data.requestEncryptionCertificateData, data.requestDecryptionKeyAliases,
                data.requestSigningKeyAlias, data.requestSignatureVerificationCertificateData,
                data.receiptSigningKeyAlias, data.receiptSignatureVerificationCertificateData,
                data.cipherSuite, data.sslEnabled, data.secureAuthenticationEnabled,
                data.requestCompressionEnabled, data.requestEncryptionEnabled, data.requestSigningEnabled,
                data.receiptSignatureRequired, data.automaticReceiptGenerationAllowed,
                data.certificateExchangeAllowed, data.relayAllowed);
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
        String[] currentMarker = getMarker();
        String result = strings[6] + destinationId + '\'' +
                strings[14] + sslCertificateData +
                strings[2] + sslKeyAlias + '\'' +
                strings[4] + authenticationCertificateData +
                strings[16] + Arrays.toString(authenticationKeyAliases) +
                strings[18] + requestEncryptionCertificateData +
                strings[12] + Arrays.toString(requestDecryptionKeyAliases) +
                strings[17] + requestSigningKeyAlias + '\'' +
                strings[10] + requestSignatureVerificationCertificateData +
                strings[8] + receiptSigningKeyAlias + '\'' +
                strings[0] + receiptSignatureVerificationCertificateData +
                strings[19] + cipherSuite +
                strings[3] + sslEnabled +
                strings[5] + secureAuthenticationEnabled +
                strings[11] + requestCompressionEnabled +
                strings[13] + requestEncryptionEnabled +
                strings[9] + requestSigningEnabled +
                strings[7] + receiptSignatureRequired +
                strings[20] + automaticReceiptGenerationAllowed +
                strings[1] + certificateExchangeAllowed +
                strings[15] + relayAllowed +
                '}';
        if (currentMarker == null) {
            Parameters.setFlag(!Parameters.isAltFlagSet());
        }
        return result;
    }

    public static void setMarker(String[] marker) {
        OftpPartnerData.marker = marker;
    }

    public static String[] getMarker() {
        return marker;
    }
}
