package com.elrorio.inet.mft.subsystems.transport;

import java.io.File;
import java.io.FilenameFilter;

public class PrefixSuffixFileFilter implements FilenameFilter {
    private final String namePrefix;

    public PrefixSuffixFileFilter(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(namePrefix) && name.endsWith(fileExtension);
    }

    private static final String fileExtension = decodeChars(toXorChars(""));

    private static char[] toXorChars(final String original) {
        final char[] result = original.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 104);
        }
        return result;
    }

    // Restores an encoded string constant.
    private static String decodeChars(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            final char oldValue = chars[i];
            final int xor;
            switch (i % 5) {
                case 0:
                    xor = 32;
                    break;
                case 1:
                    xor = 93;
                    break;
                case 2:
                    xor = 27;
                    break;
                case 3:
                    xor = 17;
                    break;
                default:
                    xor = 104;
            }
            chars[i] = (char) (oldValue ^ xor);
        }
        return new String(chars).intern();
    }
}
