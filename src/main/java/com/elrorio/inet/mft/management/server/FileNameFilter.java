/*
 * Filename filter that accepts a name only when it starts with one fixed text and ends with
 * another; the directory argument is ignored.
 */
package com.elrorio.inet.mft.management.server;

import java.io.File;
import java.io.FilenameFilter;

final class FileNameFilter implements FilenameFilter {

    private static final String[] strings = {
        decryptString(stringToChars("")),
        decryptString(stringToChars(""))
    };

    private FileNameFilter() {
    }

    public boolean accept(File file, String name) {
        // Both tests must pass, and the check is on the bare name with case kept as given.
        return name.startsWith(strings[1]) && name.endsWith(strings[0]);
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x63;
        return chars;
    }

    // Reverses the XOR masking applied to the string literals.
    private static String decryptString(char[] chars) {
        int length = chars.length;
        int i = 0;
        for (; length > i; i++) {
            chars[i] = (char)(chars[i] ^ (
            i % 5 == 0? 0x2f:
            i % 5 == 1? 0x72:
            i % 5 == 2? 0x50:
            i % 5 == 3? 0x58:
            i % 5 == 4? 0x63:
            0));

        }
        return new String(chars).intern();
    }
}
