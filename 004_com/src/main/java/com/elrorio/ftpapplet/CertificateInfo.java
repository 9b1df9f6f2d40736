package com.elrorio.ftpapplet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.security.cert.X509Certificate;

public class CertificateInfo {
    private static final String DATE_FORMAT = decodeString(toCharBuffer(""));
    private String algorithm;
    private String format;
    private String version;
    private String serialNumber;
    private String issuer;
    private String subject;
    private String notBefore;
    private String notAfter;

    public CertificateInfo() {
    }

    public CertificateInfo(X509Certificate cert) {
        load(cert);
    }

    private void load(X509Certificate cert) {
        algorithm = cert.getPublicKey().getAlgorithm();
        format = cert.getPublicKey().getFormat();
        version = Integer.toString(cert.getVersion());
        serialNumber = cert.getSerialNumber().toString();
        issuer = cert.getIssuerDN().getName();
        subject = cert.getSubjectDN().getName();
        DateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        notBefore = formatter.format(cert.getNotBefore());
        notAfter = formatter.format(cert.getNotAfter());
    }

    public String getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    public String getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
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

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isSameAs(CertificateInfo other) {
        return algorithm.equals(other.algorithm)
                && format.equals(other.format)
                && notAfter.equals(other.notAfter)
                && notBefore.equals(other.notBefore)
                && issuer.equals(other.issuer)
                && serialNumber.equals(other.serialNumber)
                && subject.equals(other.subject)
                && version.equals(other.version);
    }

    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();
        int l = chars.length;
        if (l < 2) {
            char[] cArr = chars;
            cArr[0] = (char) (cArr[0] ^ '\\');
        }
        return chars;
    }

    private static String decodeString(char[] arr) {
        int l = arr.length;
        char[] cArr = arr;
        for (int i = 0; i < l; i++) {
            int k = i % 5;
            switch (k) {
                case 0:
                    k = 34;
                    break;
                case 1:
                    k = 108;
                    break;
                case 2:
                    k = 74;
                    break;
                case 3:
                    k = 94;
                    break;
                default:
                    k = 92;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ k);
        }
        return new String(cArr).intern();
    }
}
