package com.elrorio.inet.mft.subsystems.transport;

import java.io.File;
import java.io.FilenameFilter;

public class ExtensionFilter2 implements FilenameFilter {

    private final String prefix;
    private static final String suffix = decode(xorChars(""));

    public ExtensionFilter2(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(prefix) && name.endsWith(suffix);
    }

    // Decodes an obfuscated string constant.
    private static char[] xorChars(String string) {
        char[] stringCharsArray = string.toCharArray();
        if (stringCharsArray.length < 2) {
            stringCharsArray[0] ^= 74;
        }

        return stringCharsArray;
    }

    private static String decode(char[] string) {
        char[] stringCharsArray = string;
        char[] stringCharsArray2 = string;
        int length = stringCharsArray.length;

        for (int i = 0; length > i; ++i) {
            char[] chars = stringCharsArray2;
            int index = i;
            char current = stringCharsArray2[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = 'g';
                    break;
                case 1:
                    key = '/';
                    break;
                case 2:
                    key = 'G';
                    break;
                case 3:
                    key = '[';
                    break;
                default:
                    key = 'J';
            }

            chars[index] = (char) (current ^ key);
        }

        return (new String(stringCharsArray)).intern();
    }
}
