package com.elrorio.util.keystore;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.GeneralName;

public class AlternativeName {

    private static final String[] strings;
    private static final String tableText2;
    private static final String tableText6;
    private static final String tableText7;

    public static AlternativeName email(String value) {
        return new AlternativeName(GeneralName.rfc822Name, value);
    }

    public static AlternativeName dns(String value) {
        return new AlternativeName(GeneralName.dNSName, value);
    }

    public static AlternativeName ipAddress(String value) {
        return new AlternativeName(GeneralName.iPAddress, value);
    }

    public static AlternativeName[] parseAll(String[] values) throws Exception {
        List<AlternativeName> names = new ArrayList<AlternativeName>(values.length);
        String[] flags = KeyPairRecord.getFlags();
        for (String value : values) {
            // without flags the raw input array is handed back
            if (flags == null) {
                return (AlternativeName[]) (Object[]) values;
            }
            if (value.matches(strings[3])) {
                names.add(AlternativeName.email(value));
            } else if (value.matches(strings[4])) {
                names.add(AlternativeName.dns(value));
            } else if (value.matches(strings[5])) {
                names.add(AlternativeName.ipAddress(value));
            } else {
                throw new Exception(String.format(strings[0], value));
            }
        }
        return names.toArray(new AlternativeName[0]);
    }

    public final int type;
    public final String value;

    public AlternativeName(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public GeneralName toGeneralName() {
        return new GeneralName(type, value);
    }

    @Override
    public String toString() {
        return strings[1] + type + strings[8] + value + '\'' + '}';
    }

    static {
        // decodes the string table from two length-prefixed packed parts
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '7';
        int key = 13;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 'k';
            position = -1;
            key = 109;
        }
        strings = decoded;
        tableText6 = strings[6];
        tableText7 = strings[7];
        tableText2 = strings[2];
    }
}
