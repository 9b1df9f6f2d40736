package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter files that have a specified suffix.
 */
final class SuffixFileFilter implements FileFilter {
    private static final String suffix = decrypt("", 24);

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile() && pathname.getName().endsWith(suffix);
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decrypt(String encoded, int key) {
        int[] masks = {119, 34, 116, 20, 31, 122, 12};
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
