package com.elrorio.util;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class X500NameAttribute {

    public final ASN1ObjectIdentifier oid;

    public final String value;

    public static X500NameAttribute commonName(String value) {
        return new X500NameAttribute(BCStyle.CN, value);
    }

    public static X500NameAttribute organizationalUnit(String value) {
        return new X500NameAttribute(BCStyle.OU, value);
    }

    public static X500NameAttribute organization(String value) {
        return new X500NameAttribute(BCStyle.O, value);
    }

    public static X500NameAttribute locality(String value) {
        return new X500NameAttribute(BCStyle.L, value);
    }

    public static X500NameAttribute stateOrProvince(String value) {
        return new X500NameAttribute(BCStyle.ST, value);
    }

    public static X500NameAttribute country(String value) {
        return new X500NameAttribute(BCStyle.C, value);
    }

    public static X500NameAttribute emailAddress(String value) {
        return new X500NameAttribute(BCStyle.E, value);
    }

    public static X500NameAttribute ofOid(String oid, String value) {
        return new X500NameAttribute(new ASN1ObjectIdentifier(oid), value);
    }

    public X500NameAttribute(ASN1ObjectIdentifier oid, String value) {
        Preconditions.requireNonNull(oid);
        this.oid = oid;
        this.value = value;
    }

    public X500NameBuilder addToName(X500NameBuilder builder) {
        if (StringUtils.isNotBlank(value))
            builder.addRDN(oid, value);

        return builder;
    }

    @Override
    public String toString() {
        return labels[1] + oid + labels[0] + value + '\'' + '}';
    }

    private static final String[] labels;

    static {
        labels = new String[2];
        unpack("", 9, 77, labels, 0);
    }

    // Decodes length-prefixed, XOR-masked segments of the packed text into out, starting at count.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int[] mask = {73, 94, 81, 33, 33, 23, 58};
        int length = firstLength;
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            out[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return count;
            }
            length = packed.charAt(start++);
        }
    }
}
