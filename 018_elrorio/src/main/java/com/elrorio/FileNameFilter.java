package com.elrorio;

import java.io.File;
import java.io.FileFilter;

public class FileNameFilter implements FileFilter
{
    private final NameMatcher nameMatcher;

    public FileNameFilter(NameMatcher nameMatcher) {
        Preconditions2.requireNonNull(nameMatcher);
        this.nameMatcher = nameMatcher;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && nameMatcher.matches(file.getName());
    }

    @Override
    public String toString() {
        return prefix + nameMatcher + '}';
    }

    private static final String prefix = decode(55, toChars(""));

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    // Reverses the XOR encoding of a string constant.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
