package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.CertificateRevocationListFactory.RevocationReason;

import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.cert.X509v2CRLBuilder;

public class RevokedCertificate {

    public final X509Certificate certificate;
    public final RevocationReason reason;

    public static RevokedCertificate unspecifiedRevocation(X509Certificate certificate) {
        return new RevokedCertificate(certificate, RevocationReason.UNSPECIFIED);
    }

    public static RevokedCertificate keyCompromiseRevocation(X509Certificate certificate) {
        return new RevokedCertificate(certificate, RevocationReason.KEY_COMPROMISE);
    }

    public static RevokedCertificate caCompromiseRevocation(X509Certificate certificate) {
        return new RevokedCertificate(certificate, RevocationReason.CA_COMPROMISE);
    }

    public RevokedCertificate(X509Certificate certificate, RevocationReason reason) {
        Parameters.assertNotNull(certificate);
        this.certificate = certificate;
        Parameters.assertNotNull(reason);
        this.reason = reason;
    }

    public X509v2CRLBuilder addEntry(X509v2CRLBuilder builder) {
        return builder.addCRLEntry(this.certificate.getSerialNumber(), new Date(), this.reason.code);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = RevokedCertificate.strings;
        return builder.append(strings[1]).append(this.certificate).append(strings[0]).append(this.reason).append('}').toString();
    }

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0013';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            int key = 1;
            boolean checkEnd = charCount > 1;
            while (true) {
                if (!checkEnd) {
                    int index = pos;
                    while (true) {
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 52;
                                break;
                            case 1:
                                mask = 32;
                                break;
                            case 2:
                                mask = 20;
                                break;
                            case 3:
                                mask = 2;
                                break;
                            case 4:
                                mask = 102;
                                break;
                            case 5:
                                mask = 4;
                                break;
                            default:
                                mask = 111;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ (key ^ mask));
                        pos++;
                        if (key != 0) {
                            break;
                        }
                        index = key;
                    }
                    checkEnd = true;
                    continue;
                }
                if (charCount <= pos) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += partLength) < packedLength) {
                        partLength = packed.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                checkEnd = false;
            }
        }
    }
}
