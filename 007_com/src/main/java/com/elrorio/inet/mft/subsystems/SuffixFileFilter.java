package com.elrorio.inet.mft.subsystems;

import java.io.File;
import java.io.FileFilter;

final class SuffixFileFilter implements FileFilter {

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile()
                && !pathname.getName().contains("")
                && pathname.getName().endsWith(suffix);
    }

	private static final String suffix				= decode("");

    // Restores the XOR-obfuscated string constant.
    private static String decode(String value) {
        int[] mask = {73, 88, 3, 93, 117, 127, 88};
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (70 ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }
}
