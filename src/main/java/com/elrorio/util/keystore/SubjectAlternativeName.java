package com.elrorio.util.keystore;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.GeneralName;

public class SubjectAlternativeName {
    private static final String nameLabel;
    private static final String valueLabel;
    private static final String typeLabel;
    public final int type;
    public final String value;
    private static final String[] strings;

    // Decodes the obfuscated string table: the first packed block uses key 81, the second key 25.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char segmentLength = '7';
        int position = -1;
        outer:
        while (true) {
            int key = 81;
            position++;
            String segment = packed.substring(position, position + segmentLength);
            int mode = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 58;
                            break;
                        case 1:
                            mask = 97;
                            break;
                        case 2:
                            mask = 29;
                            break;
                        case 3:
                            mask = 95;
                            break;
                        case 4:
                            mask = 116;
                            break;
                        case 5:
                            mask = 85;
                            break;
                        default:
                            mask = 79;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String text = new String(chars).intern();
                if (mode == 0) {
                    decoded[count++] = text;
                    if ((position += segmentLength) < packedLength) {
                        segmentLength = packed.charAt(position);
                    } else {
                        break outer;
                    }
                } else {
                    decoded[count++] = text;
                    if ((position += segmentLength) < packedLength) {
                        segmentLength = packed.charAt(position);
                        continue outer;
                    }
                    packed = "";
                    packedLength = ""
                            .length();
                    segmentLength = '\t';
                    position = -1;
                }
                key = 25;
                position++;
                segment = packed.substring(position, position + segmentLength);
                mode = 0;
            }
        }
        strings = decoded;
        valueLabel = strings[3];
        nameLabel = strings[4];
        typeLabel = strings[6];
    }

    public static SubjectAlternativeName email(final String value) {
        return new SubjectAlternativeName(GeneralName.rfc822Name, value);
    }

    public static SubjectAlternativeName dnsName(final String value) {
        return new SubjectAlternativeName(GeneralName.dNSName, value);
    }

    public static SubjectAlternativeName ipAddress(final String value) {
        return new SubjectAlternativeName(GeneralName.iPAddress, value);
    }

    public static SubjectAlternativeName[] parseAll(final String[] values) throws Exception {
        final List<SubjectAlternativeName> alternativeList = new ArrayList<SubjectAlternativeName>(values.length);
        for (final String value : values) {
            if (value.matches(strings[2])) alternativeList.add(email(value));
            else if (value.matches(strings[1])) alternativeList.add(dnsName(value));
            else if (value.matches(strings[5])) alternativeList.add(ipAddress(value));
            else throw new Exception(String.format(strings[0], value));
        }
        return alternativeList.toArray(new SubjectAlternativeName[0]);
    }

    public SubjectAlternativeName(final int type, final String value) {
        this.type = type;
        this.value = value;
    }

    public GeneralName toGeneralName() {
        return new GeneralName(type, value);
    }

    @Override
    public String toString() {
        return strings[8] + type +
               strings[7] + value + '\'' +
               '}';
    }
}
