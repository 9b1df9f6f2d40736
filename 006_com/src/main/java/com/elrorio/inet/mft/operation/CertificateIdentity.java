package com.elrorio.inet.mft.operation;

import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class CertificateIdentity {

    private final LdapName issuer;
    private final LdapName subject;
    private final EnumSet<KeyUsage> keyUsages;
    private final EnumSet<ExtendedKeyUsage> extendedKeyUsages;

    private static String marker;

    public static CertificateIdentity fromCertificate(X509Certificate certificate) {
        try {
            LdapName issuer = new LdapName(certificate.getIssuerDN().getName());
            LdapName subject = new LdapName(certificate.getSubjectDN().getName());
            EnumSet<KeyUsage> keyUsages = KeyUsage.usagesOf(certificate);
            EnumSet<ExtendedKeyUsage> extendedKeyUsages = ExtendedKeyUsage.usagesOf(certificate);

            return new CertificateIdentity(issuer, subject, keyUsages, extendedKeyUsages);

        } catch (Exception e) {
            throw new IllegalArgumentException(labels[5]);
        }
    }

    public static CertificateIdentity fromDescriptor(CertificateDescriptor certificate) {
        final String marker = getMarker();

        CertificateIdentity instance;
        try {
            LdapName issuer = new LdapName(certificate.getIssuer());
            LdapName subject = new LdapName(certificate.getSubject());
            EnumSet<KeyUsage> keyUsages = CollectionUtil.toEnumSet(KeyUsage.class, certificate.getKeyUsages());
            EnumSet<ExtendedKeyUsage> extendedKeyUsages = CollectionUtil.toEnumSet(ExtendedKeyUsage.class, certificate.getExtendedKeyUsages());

            instance = new CertificateIdentity(issuer, subject, keyUsages, extendedKeyUsages);
        } catch (Exception e) {
            throw new IllegalArgumentException(labels[1]);
        }
        if (marker != null) {
            Parameters.setMarker(new int[4]);
        }
        return instance;
    }

    public CertificateIdentity(LdapName issuer, LdapName subject, EnumSet<KeyUsage> keyUsages, EnumSet<ExtendedKeyUsage> extendedKeyUsages) {
        Parameters.assertNotNull(issuer);
        this.issuer = issuer;
        Parameters.assertNotNull(subject);
        this.subject = subject;
        Parameters.assertNotNull(keyUsages);
        this.keyUsages = keyUsages;
        Parameters.assertNotNull(extendedKeyUsages);
        this.extendedKeyUsages = extendedKeyUsages;
    }

    public String getIssuer() {
        return issuer.toString();
    }

    public String getSubject() {
        return subject.toString();
    }

    public boolean hasKeyEncipherment() {
        return keyUsages.contains(KeyUsage.KEY_ENCIPHERMENT);
    }

    public boolean hasDigitalSignature() {
        return keyUsages.contains(KeyUsage.DIGITAL_SIGNATURE);
    }

    public boolean hasClientAuth() {
        return extendedKeyUsages.contains(ExtendedKeyUsage.CLIENT_AUTH);
    }

    public boolean hasServerAuth() {
        return extendedKeyUsages.contains(ExtendedKeyUsage.SERVER_AUTH);
    }

    public boolean isClientAndServerAuth() {
        if (hasClientAuth() && hasServerAuth()) {
            return true;
        }
        return false;
    }

    public boolean matches(CertificateDescriptor certificate) {
        return equals(fromDescriptor(certificate));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        CertificateIdentity other = (CertificateIdentity) obj;

        boolean issuersEquals = rdnListsMatch(issuer.getRdns(), other.issuer.getRdns());
        if (!issuersEquals) return false;

        boolean subjectsEquals = rdnListsMatch(subject.getRdns(), other.subject.getRdns());
        if (!subjectsEquals) return false;

        if (!keyUsages.equals(other.keyUsages)) return false;
        if (!extendedKeyUsages.equals(other.extendedKeyUsages)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = issuer.hashCode();
        result = 31 * result + subject.hashCode();
        result = 31 * result + keyUsages.hashCode();
        result = 31 * result + extendedKeyUsages.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String result = labels[6] + issuer + '\'' +
                labels[4] + subject + '\'' +
                labels[0] + keyUsages +
                labels[3] + extendedKeyUsages +
                '}';
        if (Parameters.getMarker() == null) {
            setMarker("");
        }
        return result;
    }

    private boolean rdnListsMatch(Collection<Rdn> this_, Collection<Rdn> that) {
        Iterator<Rdn> rdns = CollectionUtil.nullSafe(this_).iterator();
        String marker = getMarker();
        Iterator<Rdn> otherRdns = CollectionUtil.nullSafe(that).iterator();
        boolean hasNext;
        while (true) {
            if (rdns.hasNext()) {
                hasNext = otherRdns.hasNext();
                if (marker != null) {
                    break;
                }
                if (hasNext) {
                    Rdn rdn = rdns.next();
                    Rdn otherRdn = otherRdns.next();
                    if (!(rdn == null ? otherRdn == null : rdnsEqual(rdn, otherRdn))) return false;
                    continue;
                }
            }
            hasNext = rdns.hasNext();
            break;
        }
        return !hasNext && !otherRdns.hasNext();
    }

    private boolean rdnsEqual(Rdn rdn, Rdn other) {
        if (rdn.equals(other)) return true;

        if (!hasComparableType(rdn)) return false;
        if (!hasComparableType(other)) return false;

        return rdn.getValue().equals(other.getValue());
    }

    private boolean hasComparableType(Rdn rdn) {
        return "".equalsIgnoreCase(rdn.getType()) || labels[2].equalsIgnoreCase(rdn.getType());
    }

    public static void setMarker(String marker) {
        CertificateIdentity.marker = marker;
    }

    public static String getMarker() {
        return marker;
    }

    private static final String[] labels;

    // Decodes the packed label strings.
    static {
        String[] decoded = new String[7];
        int count = 0;
        setMarker(null);
        String packed = "";
        int packedLength = "".length();
        char partLength = '\f';
        int position = -1;
        int key = 115;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '*';
            position = -1;
            key = 94;
            secondPart = true;
        }
        labels = decoded;
    }

}
