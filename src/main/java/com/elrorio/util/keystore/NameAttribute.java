package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class NameAttribute {
    public final ASN1ObjectIdentifier oid;
    public final String value;

    public static NameAttribute commonName(String value) {
        return new NameAttribute(BCStyle.CN, value);
    }

    public static NameAttribute organizationalUnit(String value) {
        return new NameAttribute(BCStyle.OU, value);
    }

    public static NameAttribute organization(String value) {
        return new NameAttribute(BCStyle.O, value);
    }

    public static NameAttribute locality(String value) {
        return new NameAttribute(BCStyle.L, value);
    }

    public static NameAttribute state(String value) {
        return new NameAttribute(BCStyle.ST, value);
    }

    public static NameAttribute country(String value) {
        return new NameAttribute(BCStyle.C, value);
    }

    public static NameAttribute email(String value) {
        return new NameAttribute(BCStyle.E, value);
    }

    public static NameAttribute ofOid(String oid, String value) {
        return new NameAttribute(new ASN1ObjectIdentifier(oid), value);
    }

    public NameAttribute(ASN1ObjectIdentifier oid, String value) {
        Parameters.assertNotNull(oid);
        this.oid = oid;
        this.value = value;
    }

    public X500NameBuilder addTo(X500NameBuilder builder) {
        return StringUtils.isNotBlank(value) ? builder.addRDN(oid, value) : builder;
    }

    private static final String[] tokens;

    static {
        // Decodes the packed string table used by toString
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 9;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (39 ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        tokens = strings;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(tokens[1]).append(oid).append(tokens[0]).append(value).append('\'').append('}').toString();
    }
}
