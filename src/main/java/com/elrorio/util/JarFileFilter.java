package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

class JarFileFilter implements FileFilter {
    private static final String CLASS_SUFFIX = decodeString(maskToChars(""));

    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(CLASS_SUFFIX);
    }

    private static char[] maskToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] working = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = working;
            int index = i;
            char c = target[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 32;
                    break;
                default:
                    mask = 121;
                    break;
            }
            target[index] = (char) (c ^ mask);
        }
        return new String(working).intern();
    }
}
