package com.elrorio.util.ssl;

import java.util.Comparator;

public class CipherSuiteComparator implements Comparator<String> {


    @Override
    public int compare(String left, String right) {
        for (String preferred : preferredSuites) {
            int compare = compareSuite(left, right, allSuites[10]);
            if (compare != 0) {
                return -compare;
            }

            compare = compareSuite(left, right, preferred);
            if (compare != 0) {
                return compare;
            }
        }

        return 0;
    }

    private int compareSuite(String left, String right, String filter) {
        boolean first = left.contains(filter);
        boolean last = right.contains(filter);

        if (first && !last) {
            return -1;
        }

        if (!first && last) {
            return 1;
        }

        return 0;
    }

    private static final String[] preferredSuites;

    private static final String[] allSuites;

    // Decodes the packed string table and picks the preferred order from it.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String[] packed = {"", ""};
        int[] firstChunkLengths = {'\u0007', '\u0004'};
        int[] seeds = {47, 80};
        int[] keys = {119, 43, 104, 123, 64, 2, 116};
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int chunkLength = firstChunkLengths[part];
            int index = -1;
            while (true) {
                index++;
                char[] chars = source.substring(index, index + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (seeds[part] ^ keys[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                index += chunkLength;
                if (index >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(index);
            }
        }
        allSuites = decoded;
        preferredSuites = new String[] {
                decoded[2], decoded[1], decoded[4], decoded[3], decoded[7],
                decoded[5], decoded[8], decoded[6], decoded[0], decoded[9]
        };
    }


}
