package com.elrorio.util;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.GeneralName;

public class AlternativeName {

    public static AlternativeName ofRfc822(String value) {
        return new AlternativeName(GeneralName.rfc822Name, value);
    }

    public static AlternativeName ofDns(String value) {
        return new AlternativeName(GeneralName.dNSName, value);
    }

    public static AlternativeName ofIp(String value) {
        return new AlternativeName(GeneralName.iPAddress, value);
    }


    public static AlternativeName[] parseAll(String[] values) throws Exception {
        final List<AlternativeName> result = new ArrayList<>(values.length);
        for (String value : values) {
            if (value.matches(stringTable[3])) {
                result.add(new AlternativeName(GeneralName.rfc822Name, value));
            } else if (value.matches(stringTable[8])) {
                result.add(new AlternativeName(GeneralName.dNSName, value));
            } else if (value.matches(stringTable[1])) {
                result.add(new AlternativeName(GeneralName.iPAddress, value));
            } else {
                throw new Exception(String.format(stringTable[5], value));
            }
        }
        return result.toArray(new AlternativeName[0]);
    }


    public AlternativeName(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public GeneralName toGeneralName() {
        return new GeneralName(type, value);
    }

    public final int type;
    public final String value;

    @Override
    public String toString() {
        return stringTable[0] + type +
                stringTable[6] + value + '\'' +
                '}';
    }

    private static final String[] stringTable;
    private static final String cachedEntrySeven;
    private static final String cachedEntryFour;
    private static final String cachedEntryTwo;

    static {
        String[] table = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '!';
        int position = -1;
        int key = 108;
        boolean lastGroup = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            // each character is XOR-ed with the group key and a position-dependent mask
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            table[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                // the character after a segment holds the length of the next one
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastGroup) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u01aa';
            position = -1;
            key = 13;
            lastGroup = true;
        }
        stringTable = table;
        String[] tmp = stringTable;
        cachedEntrySeven = tmp[7];
        cachedEntryFour = tmp[4];
        cachedEntryTwo = tmp[2];
    }

}
