package com.elrorio.inet.mft.subsystems;

import java.io.File;
import java.io.FileFilter;

final class SuffixFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return
                file.isFile()
                        && !file.getName().contains("")
                        && file.getName().endsWith(suffix);
    }

    // Decodes a string constant kept in encoded form.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static final String suffix = decode("", 16);

}
