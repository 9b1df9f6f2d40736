package com.elrorio.util.jar;

import java.io.File;
import java.io.FileFilter;

public class JarFileFilter implements FileFilter {

    private static final String extension = decode(stringToChars(""));

    public boolean accept(File pathname) {
        return pathname.isFile() && pathname.getName().endsWith(extension);
    }

    @SuppressWarnings("all")
    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x1C;
        }
        return chars;
    }

    // XOR each character with a key chosen by its position
    @SuppressWarnings("all")
    private static String decode(char[] chars) {
        for(int i = 0, t = chars.length; i < t; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 0x29;
                    break;
                case 1:
                    key = 0x7C;
                    break;
                case 2:
                    key = 0x46;
                    break;
                case 3:
                    key = 0x47;
                    break;
                default:
                    key = 0x1C;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
