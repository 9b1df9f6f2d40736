package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class SubjectAttribute {

    public static SubjectAttribute ofCommonName(String value) {
        return new SubjectAttribute(BCStyle.CN, value);
    }

    public static SubjectAttribute ofOrganizationalUnit(String value) {
        return new SubjectAttribute(BCStyle.OU, value);
    }

    public static SubjectAttribute ofOrganization(String value) {
        return new SubjectAttribute(BCStyle.O, value);
    }

    public static SubjectAttribute ofLocality(String value) {
        return new SubjectAttribute(BCStyle.L, value);
    }

    public static SubjectAttribute ofStateOrProvince(String value) {
        return new SubjectAttribute(BCStyle.ST, value);
    }

    public static SubjectAttribute ofCountry(String value) {
        return new SubjectAttribute(BCStyle.C, value);
    }

    public static SubjectAttribute ofEmail(String value) {
        return new SubjectAttribute(BCStyle.E, value);
    }

    public static SubjectAttribute ofOid(String ASN1ObjectIdentifier, String value) {
        return new SubjectAttribute(new ASN1ObjectIdentifier(ASN1ObjectIdentifier), value);
    }

    public final ASN1ObjectIdentifier oid;

    public final String value;

    public SubjectAttribute(ASN1ObjectIdentifier oid, String value) {
        Parameters.assertNotNull(oid);
        this.oid = oid;
        this.value = value;
    }

    public X500NameBuilder addTo(X500NameBuilder x500NameBuilder) {
        return StringUtils.isNotBlank(value) ? x500NameBuilder.addRDN(oid, value) : x500NameBuilder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder = builder.append(labels[1]).append(oid).append(labels[0]);
        builder = builder.append(value).append('\'');
        builder = builder.append('}');
        return builder.toString();
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with a fixed seed and a key cycling over seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 28;
                        break;
                    case 4:
                        key = 82;
                        break;
                    case 5:
                        key = 77;
                        break;
                    default:
                        key = 17;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (75 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        labels = decoded;
    }
}
