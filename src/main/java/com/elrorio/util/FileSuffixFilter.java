package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

public class FileSuffixFilter implements FileFilter {

    private static final String suffix = decode("");

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile() && pathname.getName().endsWith(suffix);
    }

    // reverses the XOR obfuscation of a string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        char key = 89;
        for (int i = 0; i < chars.length; i++) {
            switch (i % 7) {
                case 0: chars[i] = (char) (chars[i] ^ key ^ 20);
                    break;
                case 1: chars[i] = (char) (chars[i] ^ key ^ 'C');
                    break;
                case 2: chars[i] = (char) (chars[i] ^ key ^ 'h');
                    break;
                case 3: chars[i] = (char) (chars[i] ^ key ^ 'M');
                    break;
                case 4: chars[i] = (char) (chars[i] ^ key ^ 21);
                    break;
                case 5: chars[i] = (char) (chars[i] ^ key ^ 'S');
                    break;
                default: chars[i] = (char) (chars[i] ^ key ^ '\026');
            }
        }
        return new String(chars).intern();
    }
}
