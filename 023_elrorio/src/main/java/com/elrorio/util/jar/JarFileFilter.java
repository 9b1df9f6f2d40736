package com.elrorio.util.jar;

import java.io.File;
import java.io.FileFilter;

public class JarFileFilter implements FileFilter {

    private static final String suffix = decodeString(decodeChars(""));

    public boolean accept(File pathname) {
        return pathname.isFile() && pathname.getName().endsWith(suffix);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // Undoes the XOR encoding of the string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
