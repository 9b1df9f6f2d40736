package com.elrorio.inet.mft.subsystems;

import java.io.File;
import java.io.FileFilter;

final class FileSuffixFilter implements FileFilter {

    private static final String suffix = decode("");
    
    // decodes an XOR-obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] ^= key;
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(suffix);
    }

}
