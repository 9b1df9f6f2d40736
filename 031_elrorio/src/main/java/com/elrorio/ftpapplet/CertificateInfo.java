package com.elrorio.ftpapplet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.security.cert.X509Certificate;

public class CertificateInfo {
    private static final String DATE_FORMAT = decodeString(xorToChars(""));
    private String publicKeyAlgorithm;
    private String publicKeyFormat;
    private String version;
    private String serialNumber;
    private String issuer;
    private String subject;
    private String validFrom;
    private String validTo;

    public CertificateInfo() {
    }

    public CertificateInfo(X509Certificate certificate) {
        loadCertificate(certificate);

    }

    private void loadCertificate(X509Certificate certificate) {
        publicKeyAlgorithm = certificate.getPublicKey().getAlgorithm();
        publicKeyFormat = certificate.getPublicKey().getFormat();
        version = Integer.toString(certificate.getVersion());
        serialNumber = certificate.getSerialNumber().toString();
        issuer = certificate.getIssuerDN().getName();
        subject = certificate.getSubjectDN().getName();
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        validFrom = formatter.format(certificate.getNotBefore());
        validTo = formatter.format(certificate.getNotAfter());
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getPublicKeyAlgorithm() {
        return publicKeyAlgorithm;
    }

    public void setPublicKeyAlgorithm(String publicKeyAlgorithm) {
        this.publicKeyAlgorithm = publicKeyAlgorithm;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPublicKeyFormat() {
        return publicKeyFormat;
    }

    public void setPublicKeyFormat(String publicKeyFormat) {
        this.publicKeyFormat = publicKeyFormat;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean matches(CertificateInfo other) {
        if(publicKeyAlgorithm.equals(other.publicKeyAlgorithm)
                && publicKeyFormat.equals(other.publicKeyFormat)
                && validTo.equals(other.validTo)
                && validFrom.equals(other.validFrom)
                && issuer.equals(other.issuer)
                && serialNumber.equals(other.serialNumber)
                && subject.equals(other.subject)
                && version.equals(other.version)) {
            return true;
        }
        return false;
    }

    private static char[] xorToChars(String encrypted) {
        char[] encryptedChars = encrypted.toCharArray();
        if (encryptedChars.length < 2) {
            encryptedChars[0] ^= 0x3e;
        }
        return encryptedChars;
    }

    // XORs each character with a key that cycles every five positions
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] decoded = chars;

        for (int index = 0; length > index; ++index) {
            char current = decoded[index];
            int key;
            switch(index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 62;
            }

            decoded[index] = (char)(current ^ key);
        }

        return (new String(decoded)).intern();
    }
}
