package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;
import java.io.FilenameFilter;

class SuffixFileFilter implements FilenameFilter {

    private static final String SUFFIX = xorToString(toXorChars(""));

    private SuffixFileFilter() {
    }

    public boolean accept(File dir, String name) {
        return name.endsWith(SUFFIX);
    }

    SuffixFileFilter(PrivateAccessTag privateAccessTag) {
        this();
    }

    // string constants are stored XOR-masked
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
