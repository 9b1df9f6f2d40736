package com.elrorio.inet.mftserver;

import java.io.File;
import java.io.FilenameFilter;

class PrefixSuffixFilter implements FilenameFilter {
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        decodeStrings("", '\u000b', 127, decoded, 0);
        strings = decoded;
    }

    final ApplicationFactory owner;

    PrefixSuffixFilter(ApplicationFactory applicationfactory) {
        owner = applicationfactory;
    }

    @Override
    public boolean accept(File file, String s) {
        return s.startsWith(strings[1]) && s.endsWith(strings[0]);
    }

    // Unpacks the XOR-masked segments of packed (each after the first prefixed by its length) into target
    // from offset on and returns the next free index.
    private static int decodeStrings(String packed, char firstLength, int key, String[] target, int offset) {
        int length = packed.length();
        char segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            target[offset++] = new String(chars).intern();
            if ((index += segmentLength) >= length) {
                return offset;
            }
            segmentLength = packed.charAt(index);
        }
    }
}
