package com.elrorio.inet.mft.operation;

import com.elrorio.inet.CertificateDetails;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;

import java.util.Arrays;

@ComponentAnnotation
public class CertificateDescriptor {
    private String issuer;
    private String subject;
    private KeyUsage[] keyUsages;
    private ExtendedKeyUsage[] extendedKeyUsages;

    public static CertificateDescriptor descriptorFor(CertificateDetails data) {
        return new CertificateDescriptor(
                data.issuer,
                data.subject,
                data.keyUsages.toArray(new KeyUsage[0]),
                data.extendedKeyUsages.toArray(new ExtendedKeyUsage[0])
        );
    }

    public CertificateDescriptor(String issuer, String subject, KeyUsage[] keyUsages, ExtendedKeyUsage[] extendedKeyUsages) {
        Parameters.assertNotNull(issuer);
        this.issuer = issuer;
        Parameters.assertNotNull(subject);
        this.subject = subject;
        Parameters.assertNotNull(keyUsages);
        this.keyUsages = keyUsages;
        Parameters.assertNotNull(extendedKeyUsages);
        this.extendedKeyUsages = extendedKeyUsages;
    }

    public CertificateDescriptor() {}

    public String getIssuer() { return issuer; }

    public void setIssuer(String issuer) {
        Parameters.assertNotNull(issuer);
        this.issuer = issuer;
    }

    public String getSubject() { return subject; }

    public void setSubject(String subject) {
        Parameters.assertNotNull(subject);
        this.subject = subject;
    }

    public KeyUsage[] getKeyUsages() { return keyUsages; }

    public void setKeyUsages(KeyUsage[] keyUsages) {
        Parameters.assertNotNull(keyUsages);
        this.keyUsages = keyUsages;
    }

    public ExtendedKeyUsage[] getExtendedKeyUsages() { return extendedKeyUsages; }

    public void setExtendedKeyUsages(ExtendedKeyUsage[] extendedKeyUsages) {
        Parameters.assertNotNull(extendedKeyUsages);
        this.extendedKeyUsages = extendedKeyUsages;
    }

    private static final String[] fragments;
    @Override
    public String toString() {
        return fragments[2] + issuer + '\'' +
                fragments[3] + subject + '\'' +
                fragments[1] + Arrays.toString(keyUsages) +
                fragments[0] + Arrays.toString(extendedKeyUsages) +
                '}';
    }

    static {
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0014';
        int position = -1;
        int key = 57;
        boolean lastPart = false;
        // Each length-prefixed segment is XOR-decoded with the part's key and a 7-entry mask
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u001f';
            position = -1;
            key = 75;
            lastPart = true;
        }
        fragments = strings;
    }
}
