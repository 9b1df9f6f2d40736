package com.elrorio.inet.mftserver.operation.key;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;

import java.io.Serializable;
import java.util.Arrays;

@SourceMarker
public class ServerKeySummary implements Serializable {

    private static final String[] strings;
    private String name;
    private String keyAlgorithm;
    private int keySize;

    private String certificateSerialNumber;
    private String certificateIssuer;
    private String certificateSubject;
    private long certificateBeginDate;
    private long certificateEndDate;
    private String certificateSignature;
    private String certificateSignatureAlgorithm;
    private KeyUsage[] keyUsages;
    private ExtendedKeyUsage[] extendedKeyUsages;
    private String[] revocationListUrls;
    private boolean revoked;
    private String[] domains;

    public ServerKeySummary(String name, String keyAlgorithm, int keySize, String certificateSerialNumber, String certificateIssuer, String certificateSubject, long certificateBeginDate, long certificateEndDate, String certificateSignature, String certificateSignatureAlgorithm, KeyUsage[] keyUsages, ExtendedKeyUsage[] extendedKeyUsages, String[] revocationListUrls, boolean revoked, String... domains) {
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
        Parameters.assertNotNull(domains);
        this.domains = domains;
    }

    public ServerKeySummary() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public void setKeyAlgorithm(String keyAlgorithm) {
        Parameters.assertNotNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
    }

    public int getKeySize() {
        return keySize;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    public String getCertificateSerialNumber() {
        return certificateSerialNumber;
    }

    public void setCertificateSerialNumber(String certificateSerialNumber) {
        Parameters.assertNotNull(certificateSerialNumber);
        this.certificateSerialNumber = certificateSerialNumber;
    }

    public long getCertificateBeginDate() {
        return certificateBeginDate;
    }

    public void setCertificateBeginDate(long certificateBeginDate) {
        this.certificateBeginDate = certificateBeginDate;
    }

    public long getCertificateEndDate() {
        return certificateEndDate;
    }

    public void setCertificateEndDate(long certificateEndDate) {
        this.certificateEndDate = certificateEndDate;
    }

    public String getCertificateIssuer() {
        return certificateIssuer;
    }

    public void setCertificateIssuer(String certificateIssuer) {
        Parameters.assertNotNull(certificateIssuer);
        this.certificateIssuer = certificateIssuer;
    }

    public String getCertificateSubject() {
        return certificateSubject;
    }

    public void setCertificateSubject(String certificateSubject) {
        Parameters.assertNotNull(certificateSubject);
        this.certificateSubject = certificateSubject;
    }

    public String getCertificateSignature() {
        return certificateSignature;
    }

    public void setCertificateSignature(String certificateSignature) {
        Parameters.assertNotNull(certificateSignature);
        this.certificateSignature = certificateSignature;
    }

    public String getCertificateSignatureAlgorithm() {
        return certificateSignatureAlgorithm;
    }

    public void setCertificateSignatureAlgorithm(String certificateSignatureAlgorithm) {
        Parameters.assertNotNull(certificateSignatureAlgorithm);
        this.certificateSignatureAlgorithm = certificateSignatureAlgorithm;
    }

    public KeyUsage[] getKeyUsages() {
        return keyUsages;
    }

    public void setKeyUsages(KeyUsage[] keyUsages) {
        Parameters.assertNotNull(keyUsages);
        this.keyUsages = keyUsages;
    }

    public ExtendedKeyUsage[] getExtendedKeyUsages() {
        return extendedKeyUsages;
    }

    public void setExtendedKeyUsages(ExtendedKeyUsage[] extendedKeyUsages) {
        Parameters.assertNotNull(extendedKeyUsages);
        this.extendedKeyUsages = extendedKeyUsages;
    }

    public String[] getRevocationListUrls() {
        return revocationListUrls;
    }

    public void setRevocationListUrls(String[] revocationListUrls) {
        Parameters.assertNotNull(revocationListUrls);
        this.revocationListUrls = revocationListUrls;
    }

    public boolean isRevoked() {
        return revoked;
    }

    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    public String[] getDomains() {
        return domains;
    }

    public void setDomains(String[] domains) {
        Parameters.assertNotNull(domains);
        this.domains = domains;
    }

    @Override
    public String toString() {
        int flag = ServerKey.getFlowFlag();
        String result = strings[1] + name + '\'' + strings[14] + keyAlgorithm + '\'' + strings[12] +
          keySize + strings[9] + certificateSerialNumber + '\'' + strings[3] + certificateIssuer +
          '\'' + strings[2] + certificateSubject + '\'' + strings[5] + certificateBeginDate +
          strings[10] + certificateEndDate + strings[6] + certificateSignature + '\'' +
          strings[4] + certificateSignatureAlgorithm + '\'' + strings[11] + Arrays.toString(keyUsages) +
          strings[7] + Arrays.toString(extendedKeyUsages) + strings[8] + Arrays.toString(revocationListUrls) +
          strings[0] + revoked + strings[13] + Arrays.toString(domains) + '}';
        if (flag != 0) {
            Parameters.setFlowFlags(new int[1]);
        }
        return result;
    }

    static {
        // Decodes the text fragments used by toString; the second part uses another key
        String[] decoded = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\n';
        int position = -1;
        int key = 43;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\n';
            position = -1;
            key = 81;
            secondPart = true;
        }
        strings = decoded;
    }
}
