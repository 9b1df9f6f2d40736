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

public class CertificateCriteria {

    private final LdapName issuer;
    private final LdapName subject;
    private final EnumSet<KeyUsage> keyUsages;
    private final EnumSet<ExtendedKeyUsage> extendedKeyUsages;

    public static CertificateCriteria fromCertificate(X509Certificate cert) {
        try {
            LdapName issuer = new LdapName(cert.getIssuerDN().getName());
            LdapName subject = new LdapName(cert.getSubjectDN().getName());
            EnumSet<KeyUsage> keyUsages = KeyUsage.usagesOf(cert);
            EnumSet<ExtendedKeyUsage> extendedKeyUsages = ExtendedKeyUsage.usagesOf(cert);
            return new CertificateCriteria(issuer, subject, keyUsages, extendedKeyUsages);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[4]);
        }
    }

    public static CertificateCriteria fromDescriptor(CertificateDescriptor descriptor) {
        int[] flags = getFlags();
        CertificateCriteria criteria;
        try {
            LdapName issuer = new LdapName(descriptor.getIssuer());
            LdapName subject = new LdapName(descriptor.getSubject());
            EnumSet<KeyUsage> keyUsages = CollectionUtil.enumSetOf(KeyUsage.class, descriptor.getKeyUsages());
            EnumSet<ExtendedKeyUsage> extendedKeyUsages = CollectionUtil.enumSetOf(ExtendedKeyUsage.class, descriptor.getExtendedKeyUsages());
            criteria = new CertificateCriteria(issuer, subject, keyUsages, extendedKeyUsages);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[2]);
        }
        if (flags != null) {
            Parameters.setFlags(new int[1]);
        }
        return criteria;
    }

    public CertificateCriteria(LdapName issuer, LdapName subject, EnumSet<KeyUsage> keyUsages, EnumSet<ExtendedKeyUsage> extendedKeyUsages) {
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

    public boolean isKeyEncipherment() {
        return keyUsages.contains(KeyUsage.KEY_ENCIPHERMENT);
    }

    public boolean isDigitalSignature() {
        return keyUsages.contains(KeyUsage.DIGITAL_SIGNATURE);
    }

    public boolean isClientAuth() {
        return extendedKeyUsages.contains(ExtendedKeyUsage.CLIENT_AUTH);
    }

    public boolean isServerAuth() {
        return extendedKeyUsages.contains(ExtendedKeyUsage.SERVER_AUTH);
    }

    public boolean isClientAndServerAuth() {
        return isClientAuth() && isServerAuth();
    }

    public boolean matches(CertificateDescriptor descriptor) {
        CertificateCriteria other = CertificateCriteria.fromDescriptor(descriptor);
        return equals(other);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CertificateCriteria that = (CertificateCriteria) o;

        if (!rdnsMatch(issuer.getRdns(), that.issuer.getRdns())) return false;
        if (!rdnsMatch(subject.getRdns(), that.subject.getRdns())) return false;
        if (!keyUsages.equals(that.keyUsages)) return false;
        return extendedKeyUsages.equals(that.extendedKeyUsages);
    }

    public int hashCode() {
        int result = issuer.hashCode();
        result = 31 * result + subject.hashCode();
        result = 31 * result + keyUsages.hashCode();
        result = 31 * result + extendedKeyUsages.hashCode();
        return result;
    }

    public String toString() {
        getFlags();
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(issuer);
        sb.append('\'');
        sb.append(strings[6]);
        sb.append(subject);
        sb.append('\'');
        sb.append(strings[3]);
        sb.append(keyUsages);
        sb.append(strings[0]);
        sb.append(extendedKeyUsages);
        sb.append('}');
        String result = sb.toString();
        if (Parameters.getFlags() != null) setFlags(new int[2]);
        return result;
    }

    private boolean rdnsMatch(Collection<Rdn> rdns1, Collection<Rdn> rdns2) {
        Iterator<Rdn> it1 = CollectionUtil.sortedList(rdns1).iterator();
        int[] flags = getFlags();
        Iterator<Rdn> it2 = CollectionUtil.sortedList(rdns2).iterator();
        boolean gotFirst;
        while (true) {
            if (it1.hasNext()) {
                gotFirst = it2.hasNext();
                if (flags != null) break;
                if (gotFirst) {
                    Rdn first = it1.next();
                    Rdn second = it2.next();
                    boolean rdnsMatch = first == null ? second == null : rdnMatch(first, second);
                    if (!rdnsMatch) return false;
                    continue;
                }
            }
            gotFirst = it1.hasNext();
            break;
        }
        return (!gotFirst && !it2.hasNext());
    }

    private boolean rdnMatch(Rdn rdn1, Rdn rdn2) {
        if (rdn1.equals(rdn2))
            return true;

        if (isCommonNameRdn(rdn1)) {
            if (!isCommonNameRdn(rdn2)) {
                return false;
            }
            return rdn1.getValue().equals(rdn2.getValue());
        } else {
            return false;
        }
    }

    private boolean isCommonNameRdn(Rdn rdn) {
        return ("".equalsIgnoreCase(rdn.getType()) || strings[5].equalsIgnoreCase(rdn.getType()));
    }

    public static void setFlags(int[] flags) {
        CertificateCriteria.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }

    private static int[] flags;
    private static final String[] strings;

    static {
        setFlags(null);
        String[] decoded = new String[7];
        int count = decode("", '\u0014', 76, decoded, 0);
        decode("", '\f', 37, decoded, count);
        strings = decoded;
    }

    // Decodes length-prefixed chunks of the given data into target, starting at count; returns the new count.
    private static int decode(String data, int length, int key, String[] target, int count) {
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + length).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
                position++;
            } while (position < chars.length);
            target[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 31;
            case 1:
                return 16;
            case 2:
                return 31;
            case 3:
                return 12;
            case 4:
                return 115;
            case 5:
                return 14;
            default:
                return 53;
        }
    }
}
