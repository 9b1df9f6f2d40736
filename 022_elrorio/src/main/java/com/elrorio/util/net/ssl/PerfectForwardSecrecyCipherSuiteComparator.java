package com.elrorio.util.net.ssl;

import com.elrorio.util.Parameters;

import java.util.Comparator;

public class PerfectForwardSecrecyCipherSuiteComparator implements Comparator<String> {

    private static final String[] primarySubStrings = new String[11];
    private static final String[] SUB_STRINGS;
    static {
        // decodes two packed blocks of length-prefixed constants
        int count = 0;
        String packed = "".intern();
        int packedLength = packed.length();
        int segmentLength = 5;
        int key = 71;
        boolean secondBlock = false;
        for (int position = -1; ; ) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int index = 0, length = chars.length; length > index; ++index) {
                char c = chars[index];
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (c ^ (key ^ mask));
            }
            primarySubStrings[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock)
                break;
            packed = "".intern();
            packedLength = packed.length();
            segmentLength = 8;
            key = 92;
            position = -1;
            secondBlock = true;
        }
        SUB_STRINGS = new String[]{
                primarySubStrings[10], primarySubStrings[9], primarySubStrings[7], primarySubStrings[3], primarySubStrings[6],
                primarySubStrings[8], primarySubStrings[0], primarySubStrings[5], primarySubStrings[2], primarySubStrings[4],
        };
    }

    @Override
    public int compare(String cipher1, String cipher2) {
        String[] subStrings = SUB_STRINGS;
        Parameters[] previousParameters = SslContextFactory.assertParameters();
        for (int i = 0, length = subStrings.length; i < length; i++) {
            String subString = subStrings[i];
            int primaryResult = compareContent(cipher1, cipher2, primarySubStrings[1]);
            if (previousParameters != null)
                return primaryResult;
            if (primaryResult != 0)
                return -primaryResult;
            int result = compareContent(cipher1, cipher2, subString);
            if (result != 0)
                return result;
            if (previousParameters != null)
                break;
        }
        return 0;
    }

    private int compareContent(String cipher1, String cipher2, String str) {
        boolean firstContains = cipher1.contains(str);
        boolean secondContains = cipher2.contains(str);
        if (firstContains && !secondContains)
            return -1;
        if (!firstContains && secondContains)
            return 1;
        return 0;
    }

}
