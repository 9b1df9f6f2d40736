package com.elrorio.inet.mft.subsystems;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixSuffixFileFilter implements FilenameFilter {
    private static final String[] fileNameParts = new String[]{decode(""), decode("")};

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(fileNameParts[1]) && name.endsWith(fileNameParts[0]);
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
