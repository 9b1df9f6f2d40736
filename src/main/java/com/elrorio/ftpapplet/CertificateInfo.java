package com.elrorio.ftpapplet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.security.cert.X509Certificate;

public class CertificateInfo {
    private String publicKeyAlgorithm;
    private String publicKeyFormat;
    private String version;
    private String serialNumber;
    private String issuer;
    private String subject;
    private String validFrom;
    private String validTo;
    private static final String DEFAULT_LABEL;
    private static final String[] decodedStrings;
    
    // Decodes the string table from the encoded section.
    static {
        final String[] decoded = new String[2];
        int len = 0;
        final String source = "";
        final int offset = "".length();
        char character = '\u000b';
        int index = -1;
        while (true) {
            index++;
            decoded[len++] = decode(49, toChars(source.substring(index, index + character)));
            if ((index += character) >= offset) {
                break;
            }
            character = source.charAt(index);
        }
        decodedStrings = decoded;
        DEFAULT_LABEL = CertificateInfo.decodedStrings[1];
    }
    
    public CertificateInfo() {
    }
    
    public CertificateInfo(X509Certificate cert) {
        load(cert);
    }
    
    private void load(X509Certificate cert) {
        this.publicKeyAlgorithm = cert.getPublicKey().getAlgorithm();
        this.publicKeyFormat = cert.getPublicKey().getFormat();
        this.version = Integer.toString(cert.getVersion());
        this.serialNumber = cert.getSerialNumber().toString();
        this.issuer = cert.getIssuerDN().getName();
        this.subject = cert.getSubjectDN().getName();
        DateFormat format = new SimpleDateFormat(CertificateInfo.decodedStrings[0], Locale.getDefault());
        this.validFrom = format.format(cert.getNotBefore());
        this.validTo = format.format(cert.getNotAfter());
    }
    
    public String getValidTo() {
        return validTo;
    }
    
    public void setValidTo(String to) {
        validTo = to;
    }
    
    public String getValidFrom() {
        return validFrom;
    }
    
    public void setValidFrom(String from) {
        validFrom = from;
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
    
    public void setPublicKeyAlgorithm(String algorithm) {
        this.publicKeyAlgorithm = algorithm;
    }
    
    public String getSerialNumber() {
        return serialNumber;
    }
    
    public void setSerialNumber(String number) {
        this.serialNumber = number;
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
    
    public void setPublicKeyFormat(String format) {
        this.publicKeyFormat = format;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public boolean matches(CertificateInfo rhs) {
        return this.publicKeyAlgorithm.equals(rhs.publicKeyAlgorithm) &&
                this.publicKeyFormat.equals(rhs.publicKeyFormat) && 
                this.validTo.equals(rhs.validTo) &&
                this.validFrom.equals(rhs.validFrom) &&
                this.issuer.equals(rhs.issuer) &&
                this.serialNumber.equals(rhs.serialNumber) &&
                this.subject.equals(rhs.subject) &&
                this.version.equals(rhs.version);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
