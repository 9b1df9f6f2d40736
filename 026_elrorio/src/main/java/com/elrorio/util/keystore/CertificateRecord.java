package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.ComponentAnnotation;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;

@ComponentAnnotation
public class CertificateRecord {

    private Certificate certificate;
    private Date creationDate;
    private static final String[] messages;

    static {
        // Several masked strings packed together, each chunk preceded by its length
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 15;
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength).toCharArray());
            index += chunkLength;
            if (index >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        messages = decoded;
    }

    public CertificateRecord(Certificate certificate, Date creationDate) {
        Assert.notNull(certificate);
        this.certificate = certificate;
        setCreationDate(creationDate);
    }

    public CertificateRecord(Certificate certificate) {
        this(certificate, new Date());
    }

    public CertificateRecord() {
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(Certificate certificate) {
        Assert.notNull(certificate);
        this.certificate = certificate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        Assert.notNull(creationDate);
        this.creationDate = creationDate;
    }

    public PublicKey getPublicKey() {
        return certificate.getPublicKey();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[1])
                .append(certificate)
                .append(messages[0])
                .append(creationDate)
                .append('}')
                .toString();
    }

    // Decodes a string constant stored in XOR-masked form.
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (77 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
