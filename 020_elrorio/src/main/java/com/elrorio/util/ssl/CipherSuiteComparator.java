package com.elrorio.util.ssl;

import java.util.Comparator;

public class CipherSuiteComparator implements Comparator<String> {

    /*
     * Names containing keywords[10] sort after the others; otherwise the first
     * preferred name contained by only one of the two decides the order.
     */
    @Override
    public int compare(String a, String b) {
        for (String name : orderedNames) {
            int demoted;
            if ((demoted = compareContaining(a, b, keywords[10])) != 0)
                return -demoted;
            int result;
            if ((result = compareContaining(a, b, name)) != 0)
                return result;
        }

        return 0;
    }

    private int compareContaining(String a, String b, String name) {
        boolean aContains = a.contains(name);
        boolean bContains = b.contains(name);
        return aContains != bContains ? (aContains ? (bContains ? 0 : -1) : 1) : 0;
    }

    private static final String[] orderedNames;
    private static final String[] keywords;

    // decodes the string constants
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0005';
        int offset = -1;
        int key = 47;
        boolean second = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < length) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (second)
                break;
            encoded = "";
            length = encoded.length();
            partLength = '\u0005';
            offset = -1;
            key = 56;
            second = true;
        }
        keywords = decoded;
        String[] ordered = new String[10];
        ordered[0] = decoded[3];
        ordered[1] = decoded[8];
        ordered[2] = decoded[2];
        ordered[3] = decoded[5];
        ordered[4] = decoded[9];
        ordered[5] = decoded[6];
        ordered[6] = decoded[0];
        ordered[7] = decoded[4];
        ordered[8] = decoded[1];
        ordered[9] = decoded[7];
        orderedNames = ordered;
    }

}
