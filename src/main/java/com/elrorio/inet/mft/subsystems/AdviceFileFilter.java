package com.elrorio.inet.mft.subsystems;

import java.io.File;
import java.io.FileFilter;

class AdviceFileFilter implements FileFilter {

    private static final String extension;

    // decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (24 ^ mask));
            i++;
        } while (i < chars.length);
        extension = new String(chars).intern();
    }

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile()
                && !pathname.getName().contains("")
                && pathname.getName().endsWith(extension);
    }
}
