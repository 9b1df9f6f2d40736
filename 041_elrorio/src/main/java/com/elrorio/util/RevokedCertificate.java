package com.elrorio.util;

import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.cert.X509v2CRLBuilder;

public class RevokedCertificate {

    public final X509Certificate certificate;
    public final CertificateRevocationListFactory.RevocationReason reason;
    private static final String[] STRINGS;

    public static RevokedCertificate unspecified(X509Certificate certificate) {
        return new RevokedCertificate(certificate, CertificateRevocationListFactory.RevocationReason.UNSPECIFIED);
    }

    public static RevokedCertificate keyCompromise(X509Certificate certificate) {
        return new RevokedCertificate(certificate, CertificateRevocationListFactory.RevocationReason.KEY_COMPROMISE);
    }

    public static RevokedCertificate caCompromise(X509Certificate certificate) {
        return new RevokedCertificate(certificate, CertificateRevocationListFactory.RevocationReason.CA_COMPROMISE);
    }

    public RevokedCertificate(X509Certificate certificate, CertificateRevocationListFactory.RevocationReason reason) {
        Checks.checkNotNull(certificate);
        this.certificate = certificate;
        Checks.checkNotNull(reason);
        this.reason = reason;
    }

    public X509v2CRLBuilder addEntryTo(X509v2CRLBuilder crlBuilder) {
        return crlBuilder.addCRLEntry(certificate.getSerialNumber(), new Date(), reason.code);
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(STRINGS[1]).append(certificate)
            .append(STRINGS[0]).append(reason)
            .append('}')
            .toString();
    }

    // Unpacks the encoded string table: the first segment has a fixed length,
    // every following segment is preceded by a character holding its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 19;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + segmentLength).toCharArray());
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        STRINGS = decoded;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (59 ^ mask));
        }
        return new String(chars).intern();
    }

}
