package com.elrorio.util.net.ssl;

import java.util.Comparator;

public class PerfectForwardSecrecyCipherSuiteComparator implements Comparator<String> {

    public int compare(String x, String y) {
        String[] subStrings = SUB_STRINGS;
        int flag = SslContextFactory.getFlag();
        for (String subString : subStrings) {
            int l = compareContent(x, y, markers[9]);
            if (flag == 0)
                return l;
            if (l != 0) {
                return -l;
            }
            l = compareContent(x, y, subString);
            if (l != 0) {
                return l;
            }
            if (flag == 0)
                break;
        }
        return 0;
    }

    private int compareContent(String x, String y, String substring) {
        boolean containsX = x.contains(substring);
        boolean containsY = y.contains(substring);
        if (containsX && !containsY)
            return -1;
        if (!containsX && containsY)
            return 1;
        return 0;
    }

    private static final String[] SUB_STRINGS;

    private static final String[] markers;
    static {
        // the packed data holds length-prefixed, XOR-masked chunks; each pass uses its own key
        String[] decoded = new String[11];
        int j = 0;
        String[] data = { "", "" };
        char[] firstLengths = { '\u0007', '\u000b' };
        int[] keys = { 124, 64 };
        int[] masks = { 23, 19, 93, 87, 17, 22, 111 };
        for (int pass = 0; pass < data.length; pass++) {
            String str = data[pass];
            int length = str.length();
            char c = firstLengths[pass];
            int k = -1;
            do {
                k++;
                char[] arrayOfChar = str.substring(k, k + c).toCharArray();
                for (int m = 0; m < arrayOfChar.length; m++) {
                    arrayOfChar[m] = (char) (arrayOfChar[m] ^ (keys[pass] ^ masks[m % 7]));
                }
                decoded[j++] = new String(arrayOfChar).intern();
                k += c;
                if (k < length)
                    c = str.charAt(k);
            } while (k < length);
        }
        markers = decoded;
        SUB_STRINGS = new String[] {
                markers[5], markers[6], markers[4], markers[0], markers[1], markers[3], markers[10], markers[2], markers[7], markers[8] };
    }
}
