package com.elrorio.util.keystore;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.GeneralName;

/**
 * A representation of an alternative name.
 *
 * @see #ofEmail(String)
 * @see #ofIp(String)
 * @see #ofDns(String)
 */
public class AlternativeName {

    private static final String prefixA;

    private static final String prefixB;

    private static final String prefixC;

    /**
     * The {@link GeneralName} tag of this name.
     */
    public final int type;
    public final String value;

    /**
     * Convenience method for creating an object view of an email address.
     *
     * @param value email address
     * @return An object view of an email address.
     */
    public static AlternativeName ofEmail(String value) {
        return new AlternativeName(GeneralName.rfc822Name, value);
    }

    /**
     * Convenience method for creating an object view of a DNS address.
     *
     * @param value domain name
     * @return An object view of a domain name.
     */
    public static AlternativeName ofDns(String value) {
        return new AlternativeName(GeneralName.dNSName, value);
    }

    /**
     * Convenience method for creating an object view of an IP address.
     *
     * @param value IP address
     * @return An object view of an IP address.
     */
    public static AlternativeName ofIp(String value) {
        return new AlternativeName(GeneralName.iPAddress, value);
    }

    /**
     * Parses all input strings into a new array of {@link AlternativeName} object views. It uses regular expressions to
     * try to determine if the input strings are email addresses, domain names or IP addresses, in that order.
     *
     * @param names alternative names to parse
     * @return array of object views
     * @throws Exception if the parsing fails
     * @see #toGeneralName()
     */
    public static AlternativeName[] parseAll(String[] names) throws Exception {
        List<AlternativeName> result = new ArrayList<>(names.length);
        for (String name : names) {
            if (name.matches(strings[5])) {
                result.add(new AlternativeName(GeneralName.rfc822Name, name));
            } else if (name.matches(strings[8])) {
                result.add(new AlternativeName(GeneralName.dNSName, name));
            } else if (name.matches(strings[1])) {
                result.add(new AlternativeName(GeneralName.iPAddress, name));
            } else {
                throw new Exception(String.format(strings[0], name));
            }
        }

        return result.toArray(new AlternativeName[0]);
    }

    public AlternativeName(int type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Render the object view as a ASN.1 encodable object.
     *
     * @return a new <code>GeneralName</code> object
     */
    public GeneralName toGeneralName() {
        return new GeneralName(type, value);
    }

    @Override
    public String toString() {
        return strings[3] + type + strings[7] + value + '\'' + '}';
    }

    private static final String[] strings;

    // Decodes the packed string table: each segment is preceded by its length and XOR-masked.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '7';
        int position = -1;
        int key = 107;
        boolean lastPass = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPass) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\t';
            position = -1;
            key = 82;
            lastPass = true;
        }
        strings = decoded;
        prefixA = strings[2];
        prefixB = strings[4];
        prefixC = strings[6];
    }
}
