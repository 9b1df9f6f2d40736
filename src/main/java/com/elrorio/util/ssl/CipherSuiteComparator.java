package com.elrorio.util.ssl;

import java.util.Comparator;

public class CipherSuiteComparator implements Comparator<String> {

    private static final String[] orderedNames;
    private static final String[] preferredTokens;

    public int compare(String s1, String s2) {
        int mode = SecureChannel.getMode();
        for (String prefer : orderedNames) {
            int r = compareByToken(s1, s2, preferredTokens[1]);
            if (mode == 0) {
                return r;
            }
            if (r != 0) {
                return -r;
            }
            r = compareByToken(s1, s2, prefer);
            if (r != 0) {
                return r;
            }
        }
        return 0;
    }

    private int compareByToken(String s1, String s2, String token) {
        boolean firstContains = s1.contains(token);
        boolean secondContains = s2.contains(token);
        if (SecureChannel.getModeFlag() != 0) {
            return firstContains ? 1 : 0;
        }
        if (firstContains && !secondContains) {
            return -1;
        }
        if (!firstContains && secondContains) {
            return 1;
        }
        return 0;
    }

    // tokens are stored encoded in two packed strings and decoded when the class loads
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int index = -1;
        int base = 127;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 108;
                        break;
                    case 4:
                        key = 114;
                        break;
                    case 5:
                        key = 68;
                        break;
                    default:
                        key = 89;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (base ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0004';
            index = -1;
            base = 52;
        }
        preferredTokens = decoded;
        orderedNames = new String[]{
                decoded[4], decoded[3], decoded[0], decoded[8], decoded[2],
                decoded[6], decoded[10], decoded[7], decoded[5], decoded[9]
        };
    }

}
