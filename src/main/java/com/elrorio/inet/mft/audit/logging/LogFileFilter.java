package com.elrorio.inet.mft.audit.logging;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {

    private static final String suffix = decode(toChars(""));

    private LogFileFilter() {
    }

    public boolean accept(File dir, String name) {
        return name.endsWith(suffix);
    }

    LogFileFilter(PrivateAccessToken token) {
        this();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

} // LogFileFilter
