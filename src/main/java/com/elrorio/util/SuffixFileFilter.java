package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

public class SuffixFileFilter implements FileFilter {

    private static final String suffix;

    static {
        suffix = decode("", 118);
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(suffix);
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 106;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
