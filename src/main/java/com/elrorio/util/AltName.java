package com.elrorio.util;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.GeneralName;

public class AltName {

    public final int type;
    public final String value;

    public static AltName ofEmail(String value) {

        return new AltName(GeneralName.rfc822Name, value);
    }

    public static AltName ofDns(String value) {

        return new AltName(GeneralName.dNSName, value);
    }

    public static AltName ofIp(String value) {

        return new AltName(GeneralName.iPAddress, value);
    }

    public static AltName[] parseAll(String[] rawAltNames) throws Exception {

        List<AltName> altNames = new ArrayList<AltName>(rawAltNames.length);

        for (String altName : rawAltNames) {
            if (altName.matches(EMAIL_REGEX))
                altNames.add(AltName.ofEmail(altName));
            else if (altName.matches(IPV6_REGEX) || altName.matches(IPV4_REGEX))
                altNames.add(AltName.ofIp(altName));
            else if (altName.matches(DNS_REGEX))
                altNames.add(AltName.ofDns(altName));
            else
                throw new Exception(String.format(UNKNOWN_ALT_NAME_TYPE, altName));
        }

        return altNames.toArray(new AltName[0]);
    }

    public AltName(int type, String value) {

        this.type = type;
        this.value = value;
    }

    public GeneralName toGeneralName() {

        return new GeneralName(type, value);
    }

    @Override
    public String toString() {

        return TO_STRING_PREFIX + type + TO_STRING_VALUE + value + '\'' + '}';
    }

    // Regex expressions and string literals
    private static final String EMAIL_REGEX;
    private static final String IPV4_REGEX;
    private static final String IPV6_REGEX;
    private static final String DNS_REGEX;

    private static final String UNKNOWN_ALT_NAME_TYPE;

    private static final String TO_STRING_PREFIX;
    private static final String TO_STRING_VALUE;

    private static final String typeNameKey;
    private static final String nameKey;
    private static final String labelKey;
    private static final String valueKey;

    private static final String[] stringTable;

    // Decodes the string table: length-prefixed segments, each XORed with a per-part key
    static {
        String[] stringArray = new String[11];
        int index = 0;
        String encodedData = "";
        int encodedLength = encodedData.length();
        int key = 7;
        int segmentLength = '\u01aa';
        int position = -1;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] charArray = encodedData.substring(position, position + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                charArray[charIndex] = (char) (charArray[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < charArray.length);
            stringArray[index++] = new String(charArray).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encodedData.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encodedData = "";
            encodedLength = encodedData.length();
            segmentLength = '7';
            position = -1;
            key = 107;
            secondPart = true;
        }

        stringTable = stringArray;

        EMAIL_REGEX = stringTable[0];
        IPV4_REGEX = stringTable[2];
        IPV6_REGEX = stringTable[6];
        DNS_REGEX = stringTable[8];
        UNKNOWN_ALT_NAME_TYPE = stringTable[9];
        TO_STRING_PREFIX = stringTable[1];
        TO_STRING_VALUE = stringTable[7];
        labelKey = stringTable[3];
        nameKey = stringTable[4];
        typeNameKey = stringTable[10];
        valueKey = stringTable[5];
    }
}
