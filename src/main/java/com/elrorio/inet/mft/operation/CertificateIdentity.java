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

    public static CertificateIdentity fromCertificate(X509Certificate cert) {
        try {
            LdapName issuer = new LdapName(cert.getIssuerDN().getName());
            LdapName subject = new LdapName(cert.getSubjectDN().getName());
            EnumSet<KeyUsage> keyUsages = KeyUsage.usagesOf(cert);
            EnumSet<ExtendedKeyUsage> extendedKeyUsages = ExtendedKeyUsage.usagesOf(cert);
            return new CertificateIdentity(issuer, subject, keyUsages, extendedKeyUsages);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[2]);
        }
    }

    public static CertificateIdentity fromDescriptor(CertificateDescriptor descriptor) throws Exception {
        int[] sentinel = getSentinel();
        CertificateIdentity identity;
        try {
            LdapName issuer = new LdapName(descriptor.getIssuer());
            LdapName subject = new LdapName(descriptor.getSubject());
            EnumSet<KeyUsage> keyUsages = CollectionUtil.enumSetOf(KeyUsage.class, descriptor.getKeyUsages());
            EnumSet<ExtendedKeyUsage> extendedKeyUsages = CollectionUtil.enumSetOf(ExtendedKeyUsage.class, descriptor.getExtendedKeyUsages());
            identity = new CertificateIdentity(issuer, subject, keyUsages, extendedKeyUsages);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[5]);
        }
        if(sentinel != null) {
            Parameters.setEnabled(!Parameters.isEnabled());
        }
        return identity;
    }

    public CertificateIdentity(
        LdapName issuer,
        LdapName subject,
        EnumSet<KeyUsage> keyUsages,
        EnumSet<ExtendedKeyUsage> extendedKeyUsages
    ) {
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

    public boolean allowsKeyEncipherment() {
        return keyUsages.contains(KeyUsage.KEY_ENCIPHERMENT);
    }

    public boolean allowsDigitalSignature() {
        return keyUsages.contains(KeyUsage.DIGITAL_SIGNATURE);
    }

    public boolean allowsClientAuth() {
        return extendedKeyUsages.contains(ExtendedKeyUsage.CLIENT_AUTH);
    }

    public boolean allowsServerAuth() {
        return extendedKeyUsages.contains(ExtendedKeyUsage.SERVER_AUTH);
    }

    public boolean allowsBothAuth() throws Exception {
        return allowsClientAuth() && allowsServerAuth();
    }

    public boolean matchesDescriptor(CertificateDescriptor descriptor) throws Exception {
        return equals(fromDescriptor(descriptor));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        CertificateIdentity identity = (CertificateIdentity) o;

        if (!rdnsMatch(issuer.getRdns(), identity.issuer.getRdns()))
            return false;
        if (!rdnsMatch(subject.getRdns(), identity.subject.getRdns()))
            return false;
        if (!keyUsages.equals(identity.keyUsages))
            return false;
        if (!extendedKeyUsages.equals(identity.extendedKeyUsages))
            return false;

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
        int[] sentinel = getSentinel();
        StringBuilder builder = new StringBuilder();
        String result = builder
            .append(messages[0])
            .append(issuer)
            .append('\'')
            .append(messages[3])
            .append(subject)
            .append('\'')
            .append(messages[6])
            .append(keyUsages)
            .append(messages[1])
            .append(extendedKeyUsages)
            .append('}')
            .toString();
        if(Parameters.isEnabled()) {
            setSentinel(new int[3]);
        }
        return result;
    }

    private boolean rdnsMatch(Collection<Rdn> nameA, Collection<Rdn> nameB) {
        Iterator<Rdn> iteratorA = CollectionUtil.sortedList(nameA).iterator();
        int[] sentinel = getSentinel();
        Iterator<Rdn> iteratorB = CollectionUtil.sortedList(nameB).iterator();
        boolean remaining;
        while (true) {
            if (iteratorA.hasNext()) {
                remaining = iteratorB.hasNext();
                if (sentinel != null) {
                    break;
                }
                if (remaining) {
                    Rdn rdnA = iteratorA.next();
                    Rdn rdnB = iteratorB.next();
                    if (rdnA == null ? rdnB != null : !rdnMatches(rdnA, rdnB)) {
                        return false;
                    }
                    continue;
                }
            }
            remaining = iteratorA.hasNext();
            break;
        }
        return !remaining && !iteratorB.hasNext();
    }

    private boolean rdnMatches(Rdn rdnA, Rdn rdnB) {
        if (rdnA.equals(rdnB))
            return true;
        if (!(isRecognizedRdn(rdnA) && isRecognizedRdn(rdnB)))
            return false;
        return rdnA.getValue().equals(rdnB.getValue());
    }

    private boolean isRecognizedRdn(Rdn rdn) {
        return ("").equalsIgnoreCase(rdn.getType()) || messages[4].equalsIgnoreCase(rdn.getType());
    }

    public static void setSentinel(int[] aSentinel) {
        sentinel = aSentinel;
    }

    public static int[] getSentinel() {
        return sentinel;
    }

    private static final String[] messages;
    private static int[] sentinel;

    static {
        // decodes the message table, stored as two parts with their own keys
        String[] strArray = new String[7];
        int count = 0;
        setSentinel(null);
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '*';
        int position = -1;
        int key = 48;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strArray[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (key == 112) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '*';
            position = -1;
            key = 112;
        }
        messages = strArray;
    }
}
