package com.elrorio.util.net.ssl;

import java.util.Comparator;

public class PerfectForwardSecrecyCipherSuiteComparator implements Comparator<String> {
    //~ Static fields/initializers ...........................................................................

    private static final String cipherSuiteNames[] = getProtectedStrings(11, "".intern());

    private static final String subStrings []= {cipherSuiteNames[7],
                                                cipherSuiteNames[4],
                                                cipherSuiteNames[6],
                                                cipherSuiteNames[8],
                                                cipherSuiteNames[9],
                                                cipherSuiteNames[1],
                                                cipherSuiteNames[10],
                                                cipherSuiteNames[0],
                                                cipherSuiteNames[2],
                                                cipherSuiteNames[5]};

    // Splits the packed tables into length-prefixed pieces; the first table uses key 38, the second key 72.
    private static String[] getProtectedStrings(int size, String str) {
        String result[] = new String[size];
        int j = 0;
        int key = 38;
        int step = 7;
        int pos = 0;
        boolean secondTable = false;
        while (true) {
            result[j++] = deobfuscate(str.substring(pos, pos + step), key);
            pos += step;
            if (pos < str.length()) {
                step = str.charAt(pos);
                pos++;
            }
            else if (!secondTable) {
                str = "".intern();step = 5;pos = 0;key = 72;secondTable = true;
            }
            else {
                return result;
            }
        }
    }

    private static String deobfuscate(String s, int key) {
        char chars[] = s.toCharArray();
        for (int i = 0, j = chars.length; i < j; i++)
            chars[i] ^= key ^ (i % 7 > 5 ? 117 : i % 7 > 4 ? 111 : i % 7 > 3 ? 104 : i % 7 > 2 ? 123 : i % 7 > 1 ? 71 : i % 7 > 0 ? 38 : 19);

        return new String(chars).intern();
    }

    //~ Methods ..............................................................................................

    // Suites containing the first mark sort last; otherwise suites sort by the first listed substring they contain.
    public int compare(String cipherSuite1, String cipherSuite2) {
        int result = 0;
        for (String subStr : subStrings) {
            result = compareContent(cipherSuite1, cipherSuite2, cipherSuiteNames[3]);
            if (result != 0) {
                return -result;
            }
            result = compareContent(cipherSuite1, cipherSuite2, subStr);
            if (result != 0) {
                return result;
            }
        }

        return result;
    }


    private int compareContent(String s1, String s2, String contentMark) {
        boolean containsMarkIn1 = s1.contains(contentMark);
        boolean containsMarkIn2 = s2.contains(contentMark);
        if (containsMarkIn1 && !containsMarkIn2) {
            return -1;
        }
        else if (!containsMarkIn1 && containsMarkIn2) {
            return 1;
        }
        else {
            return 0;
        }
    }
}
