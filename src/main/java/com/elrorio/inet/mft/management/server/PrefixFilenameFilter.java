package com.elrorio.inet.mft.management.server;

import java.io.File;
import java.io.FilenameFilter;

public class PrefixFilenameFilter implements FilenameFilter {
    private final String prefix;
    private static final String suffix;

    public PrefixFilenameFilter(String prefix) {
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name) {
        return name.startsWith(this.prefix) && name.endsWith(suffix);
    }

    static {
        suffix = decodeString(toChars(""));
    }

    // Reverses the XOR obfuscation of string constants.
    private static String decodeString(char[] chars) {
        int offset = 0;
        int limit = chars.length;
        char[] result = chars;

        for (; limit > offset; ++offset) {
            result[offset] ^= (char) (offset % 5 == 0 ? 'i' : (offset % 5 == 1 ? '-' : (offset % 5 == 2 ? 'l' : (offset % 5 == 3 ? '-' : 42))));
        }

        return (new String(result)).intern();
    }

    private static char[] toChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x2a;
        }

        return array;
    }
}
