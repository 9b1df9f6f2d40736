/*
 * Accepts only regular files whose name ends with a fixed suffix built when the class loads.
 * Directories are rejected even when their names match.
 */
package com.elrorio.util.jar;

import java.io.File;
import java.io.FileFilter;

public class JarFileFilter implements FileFilter {
    public boolean accept(File file) {
        // endsWith compares exactly, so the match is case-sensitive.
        return file.isFile() && file.getName().endsWith(suffix);
    }

    private static final String suffix = decode(prepare(""));

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, then interns the
     * result.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
