package com.elrorio.util;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.GeneralName;

public class GeneralNameEntry {

    public static GeneralNameEntry ofRfc822Name(String value) {
        return new GeneralNameEntry(1, value);
    }

    public static GeneralNameEntry ofDnsName(String value) {
        return new GeneralNameEntry(2, value);
    }

    public static GeneralNameEntry ofIpAddress(String value) {
        return new GeneralNameEntry(7, value);
    }

    public static GeneralNameEntry[] parseAll(String[] values) throws Exception {
        List<GeneralNameEntry> entries = new ArrayList<>(values.length);

        for (String value : values) {
            if (value.matches(messages[3])) {
                entries.add(new GeneralNameEntry(1, value));
            } else if (value.matches(messages[0])) {
                entries.add(new GeneralNameEntry(2, value));
            } else if (value.matches(messages[4])) {
                entries.add(new GeneralNameEntry(7, value));
            } else {
                throw new Exception(String.format(messages[2], value));
            }
        }

        return entries.toArray(new GeneralNameEntry[0]);
    }

    public final int type;
    public final String value;

    public GeneralNameEntry(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public GeneralName toGeneralName() {
        return new GeneralName(type, value);
    }

    @Override
    public String toString() {
        return messages[7] + type + messages[5] + value + '\'' + '}';
    }

    private static final String prefixValue;
    private static final String suffixValue;
    private static final String separatorValue;
    private static final String[] messages;

    static {
        String[] decoded = new String[9];
        int count = 0;
        // Two packed sections, each a run of chunks preceded by their length
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 'k';
        int position = -1;
        int sectionKey = 64;
        boolean lastSection = false;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), sectionKey);
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastSection) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '!';
            position = -1;
            sectionKey = 47;
            lastSection = true;
        }
        messages = decoded;
        suffixValue = messages[1];
        prefixValue = messages[6];
        separatorValue = messages[8];
    }

    // XORs each character with the section key and a position-dependent mask
    private static String decode(String chunk, int sectionKey) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (sectionKey ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
