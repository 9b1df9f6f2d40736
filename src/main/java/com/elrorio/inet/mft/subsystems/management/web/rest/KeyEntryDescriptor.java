package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.HexByteFormat;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

@ApplicationMarker
public class KeyEntryDescriptor {

    public static KeyEntryDescriptor descriptorFor(String alias, CertificateRecord record) {
        Certificate certificate = record.getCertificate();

        if (certificate instanceof X509Certificate) {
            X509Certificate x509Certificate = (X509Certificate) certificate;

            return new KeyEntryDescriptor(
                    alias,
                    certificate.getPublicKey().getAlgorithm(),
                    certificate.getType(),
                    Integer.toString(x509Certificate.getVersion()),
                    x509Certificate.getSerialNumber().toString(),
                    x509Certificate.getIssuerDN().toString(),
                    x509Certificate.getSubjectDN().toString(),
                    x509Certificate.getNotBefore().getTime(),
                    x509Certificate.getNotAfter().getTime(),
                    HexByteFormat.toHexString(x509Certificate.getSignature()));
        } else {
            return new KeyEntryDescriptor(
                    alias,
                    certificate.getPublicKey().getAlgorithm(),
                    certificate.getType(),
                    "",
                    "",
                    "",
                    "",
                    0,
                    0,
                    "");
        }
    }

    public static KeyEntryDescriptor descriptorFor(String alias, PublicKeyRecord record) {
        return new KeyEntryDescriptor(
                alias,
                record.getKey().getAlgorithm(),
                "",
                "",
                "",
                "",
                "",
                0,
                0,
                "");
    }

    public final String alias;
    public final String algorithm;
    public final String certificateType;
    public final String version;
    public final String serial;
    public final String issuer;
    public final String subject;
    public final long   validNotBefore;
    public final long   validNotAfter;
    public final String signature;

    public KeyEntryDescriptor(String alias,
                              String algorithm,
                              String certificateType,
                              String version,
                              String serial,
                              String issuer,
                              String subject,
                              long validNotBefore,
                              long validNotAfter,
                              String signature) {
        this.alias = alias;
        this.algorithm = algorithm;
        this.certificateType = certificateType;
        this.version = version;
        this.serial = serial;
        this.issuer = issuer;
        this.subject = subject;
        this.validNotBefore = validNotBefore;
        this.validNotAfter = validNotAfter;
        this.signature = signature;
    }

    @Override
    public String toString() {
        return toStringLabels[6] + alias + '\'' +
                toStringLabels[7] + algorithm + '\'' +
                toStringLabels[1] + certificateType + '\'' +
                toStringLabels[5] + version + '\'' +
                toStringLabels[9] + serial + '\'' +
                toStringLabels[3] + issuer + '\'' +
                toStringLabels[8] + subject + '\'' +
                toStringLabels[4] + validNotBefore + '\'' +
                toStringLabels[0] + validNotAfter + '\'' +
                toStringLabels[2] + signature + '\'' +
                '}';
    }

    private static final String[] toStringLabels;

    // Decodes the obfuscated toString labels
    static {
        String[] strings = new String[10];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        int state = -1;
        outer:
        while (true) {
            int currentState = state;
            char[] chars0 = encoded.toCharArray();
            int length = chars0.length;
            int start = 0;
            int remaining = length;
            char[] chars1 = chars0;
            int decoded;
            if (length <= 1) {
                decoded = 0;
            } else {
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    char[] chars2 = chars1;
                    int position = start;
                    while (true) {
                        char c = chars2[position];
                        int mask;
                        switch (start % 5) {
                            case 0:
                                mask = 87;
                                break;
                            case 1:
                                mask = 90;
                                break;
                            case 2:
                                mask = 71;
                                break;
                            case 3:
                                mask = 60;
                                break;
                            default:
                                mask = 86;
                                break;
                        }
                        chars2[position] = (char) (c ^ mask);
                        start++;
                        if (remaining != 0) {
                            break;
                        }
                        chars2 = chars1;
                        position = remaining;
                    }
                    decoded = 1;
                    continue;
                }
                if (remaining <= start) {
                    String value = new String(chars1).intern();
                    switch (currentState) {
                        case 0:
                            target[index] = value;
                            target = strings;
                            index = 2;
                            encoded = "";
                            state = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = strings;
                            index = 3;
                            encoded = "";
                            state = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = strings;
                            index = 4;
                            encoded = "";
                            state = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = strings;
                            index = 5;
                            encoded = "";
                            state = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = strings;
                            index = 6;
                            encoded = "";
                            state = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = strings;
                            index = 7;
                            encoded = "";
                            state = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = strings;
                            index = 8;
                            encoded = "";
                            state = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            target = strings;
                            index = 9;
                            encoded = "";
                            state = 8;
                            continue outer;
                        case 8:
                            target[index] = value;
                            toStringLabels = strings;
                            break outer;
                        default:
                            target[index] = value;
                            target = strings;
                            index = 1;
                            encoded = "";
                            state = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }
}
