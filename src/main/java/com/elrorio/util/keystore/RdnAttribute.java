package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class RdnAttribute {

    public static RdnAttribute commonName(String value) {
        return new RdnAttribute(BCStyle.CN, value);
    }

    public static RdnAttribute organizationalUnit(String value) {
        return new RdnAttribute(BCStyle.OU, value);
    }

    public static RdnAttribute organization(String value) {
        return new RdnAttribute(BCStyle.O, value);
    }

    public static RdnAttribute locality(String value) {
        return new RdnAttribute(BCStyle.L, value);
    }

    public static RdnAttribute stateOrProvince(String value) {
        return new RdnAttribute(BCStyle.ST, value);
    }

    public static RdnAttribute country(String value) {
        return new RdnAttribute(BCStyle.C, value);
    }

    public static RdnAttribute email(String value) {
        return new RdnAttribute(BCStyle.E, value);
    }

    public static RdnAttribute ofOid(String oid, String value) {
        return new RdnAttribute(new ASN1ObjectIdentifier(oid), value);
    }

    public final ASN1ObjectIdentifier type;
    public final String value;

    public RdnAttribute(ASN1ObjectIdentifier type, String value) {
        Parameters.assertNotNull(type);
        this.type = type;
        this.value = value;
    }

    public X500NameBuilder addTo(X500NameBuilder builder) {
        return Strings.hasText(value) ? builder.addRDN(type, value) : builder;
    }

    @Override
    public String toString() {
        return toStringParts[0] + type + toStringParts[1] + value + '\'' + '}';
    }

    private static final String[] toStringParts = decodeStrings("", '\u0016', 32, 2);

    // Splits the length-prefixed segments of an encoded string and decodes each of them
    private static String[] decodeStrings(String encoded, int length, int key, int count) {
        String[] decoded = new String[count];
        int index = 0;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return decoded;
            }
            length = encoded.charAt(position);
            position++;
        }
    }
}
