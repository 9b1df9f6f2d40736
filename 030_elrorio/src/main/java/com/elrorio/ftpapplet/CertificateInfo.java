package com.elrorio.ftpapplet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.security.cert.X509Certificate;

public class CertificateInfo {

    private String algorithm;
    private String format;
    private String version;
    private String serialNumber;
    private String issuer;
    private String subject;
    private String notBefore;
    private String notAfter;

    public CertificateInfo() { }

    public CertificateInfo(X509Certificate certificate) {
        load(certificate);
    }

    private void load(X509Certificate certificate) {
        this.algorithm = certificate.getPublicKey().getAlgorithm();
        this.format = certificate.getPublicKey().getFormat();
        this.version = Integer.toString(certificate.getVersion());
        this.serialNumber = certificate.getSerialNumber().toString();
        this.issuer = certificate.getIssuerDN().getName();
        this.subject = certificate.getSubjectDN().getName();
        DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
        this.notBefore = dateFormat.format(certificate.getNotBefore());
        this.notAfter = dateFormat.format(certificate.getNotAfter());
    }

    public String getNotAfter() {
        return this.notAfter;
    }

    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    public String getNotBefore() {
        return this.notBefore;
    }

    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getAlgorithm2() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm2) {
        this.algorithm = algorithm2;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFormat2() {
        return format;
    }

    public void setFormat(String format2) {
        this.format = format2;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean matches(CertificateInfo other) {
        return this.algorithm.equals(other.algorithm)
                && this.format.equals(other.format)
                && this.notAfter.equals(other.notAfter)
                && this.notBefore.equals(other.notBefore)
                && this.issuer.equals(other.issuer)
                && this.serialNumber.equals(other.serialNumber)
                && this.subject.equals(other.subject)
                && this.version.equals(other.version);

    }

    // Decodes an XOR-obfuscated string literal.
    private static String r(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String dateFormatPattern = r("");
}
