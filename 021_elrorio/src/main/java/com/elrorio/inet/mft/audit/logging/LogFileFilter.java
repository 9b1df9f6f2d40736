package com.elrorio.inet.mft.audit.logging;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {

    public boolean accept(File dir, String name) {
        return name.endsWith(extension);
    }

    private static final String extension = decode(toChars(""));

    // decodes the obfuscated string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
