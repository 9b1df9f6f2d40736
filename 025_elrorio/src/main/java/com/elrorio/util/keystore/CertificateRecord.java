package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;

/**
 *
 * This is a representation of a certificate that is stored in a certificate store.
 * It acts as a simple data container and should be populate by
 * and/or serialized by external code.  Operations upon this object are not synchronized.
 *
 * @see CertificateMap
 */
@ApplicationMarker
public class CertificateRecord {

    private Certificate certificate;
    private Date creationDate;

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


    public PublicKey getPublicKey(){
        return certificate.getPublicKey();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[1]).append(certificate)
                .append(messages[0]).append(creationDate)
                .append('}').toString();
    }

    private static final String[] messages;

    static {
        // packed literals, XOR-masked by position; the first chunk length is fixed,
        // each later chunk is preceded by its length
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 15;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (28 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
