package com.elrorio.inet.mft.management.server;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixSuffixFilenameFilter implements FilenameFilter {

    private static final String[] affixes = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    public boolean accept(File file, String name) {
        return name.startsWith(affixes[0]) && name.endsWith(affixes[1]);
    }

    // first step of decoding an embedded string
    private static char[] toXorChars(String str) {

        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }

        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decodeChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch(i % 5){
                case 0:
                    key = 0x77;
                    break;
                case 1:
                    key = 0x30;
                    break;
                case 2:
                    key = 0x70;
                    break;
                case 3:
                    key = 0x27;
                    break;
                default:
                    key = 0x67;
                    break;
            }
            char xorChar = chars[i];
            xorChar ^= key;
            chars[i] = xorChar;
        }

        return new String(chars).intern();
    }
}
