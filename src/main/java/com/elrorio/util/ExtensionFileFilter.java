package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFileFilter implements FileFilter {

    private static final String extension = extension();

    @Override
    public boolean accept(File pathname) {
        return pathname.isFile() && pathname.getName().endsWith(extension);
    }

    // Decodes the XOR-masked string.
    private static String extension() {
        char[] tmpChars = "".toCharArray();
        int k = 0;
        do {
            tmpChars[k] = (char) (tmpChars[k] ^ (94 ^ xorKeys()[k % 7]));
            k++;
        } while (k < tmpChars.length);
        return new String(tmpChars).intern();
    }

    private static int[] xorKeys() {
        return new int[] {
                0x00000079,
                0x00000070,
                0x00000004,
                0x00000037,
                0x00000072,
                0x00000014,
                0x0000000D
        };
    }
}
