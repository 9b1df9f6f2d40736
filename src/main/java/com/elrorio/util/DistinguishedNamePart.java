package com.elrorio.util;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class DistinguishedNamePart {

    public final ASN1ObjectIdentifier oid;
    public final String               value;

    public static DistinguishedNamePart commonName(final String value) {
        return new DistinguishedNamePart(BCStyle.CN, value);
    }

    public static DistinguishedNamePart organizationalUnit(final String value) {
        return new DistinguishedNamePart(BCStyle.OU, value);
    }

    public static DistinguishedNamePart organization(final String value) {
        return new DistinguishedNamePart(BCStyle.O, value);
    }

    public static DistinguishedNamePart locality(final String value) {
        return new DistinguishedNamePart(BCStyle.L, value);
    }

    public static DistinguishedNamePart state(final String value) {
        return new DistinguishedNamePart(BCStyle.ST, value);
    }

    public static DistinguishedNamePart country(final String value) {
        return new DistinguishedNamePart(BCStyle.C, value);
    }

    public static DistinguishedNamePart emailAddress(final String value) {
        return new DistinguishedNamePart(BCStyle.E, value);
    }

    public static DistinguishedNamePart ofOid(final String oid, final String value) {
        return new DistinguishedNamePart(new ASN1ObjectIdentifier(oid), value);
    }

    public DistinguishedNamePart(final ASN1ObjectIdentifier oid, final String value) {
        Preconditions.checkNotNull(oid);
        this.oid = oid;
        this.value = value;
    }

    public X500NameBuilder addTo(final X500NameBuilder builder) {
        return TextUtils.isNotBlank(value) ? builder.addRDN(oid, value) : builder;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        {
            final String[] s = DistinguishedNamePart.strings;

            return builder.append(s[0]).append(oid).append(s[1]).append(value)
                          .append('\'').append('}').toString();
        }
    }

    private static final String[] strings;

    // Decodes the string table: each part is prefixed by its length and XOR-masked.
    static {
        final String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0016';
        int index = -1;

        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 37;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 75;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 111;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (93 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        strings = decoded;
    }
}
