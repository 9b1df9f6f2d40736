package com.elrorio.inet.mft.subsystems.transport;

import java.io.File;
import java.io.FilenameFilter;

public class PrefixSuffixFilter implements FilenameFilter {

    private final String prefix;

    public PrefixSuffixFilter(String prefix) {
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name) {
        return (name.startsWith(prefix) && name
                .endsWith(suffix));
    }

    private static final String suffix = decodeString(
            toXorChars(""));

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int index = 0; chars.length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
