package com.elrorio.inet.mft.subsystems;

import java.io.File;
import java.io.FileFilter;

final class FileExtensionFilter implements FileFilter {
    private static final String SUFFIX;

    static {
        // XOR-decodes the literal with a rotating five-value key
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        SUFFIX = new String(chars).intern();
    }

    @Override
    public boolean accept(File f) {
        return f.isFile() && f.getName().endsWith(SUFFIX);
    }
}
