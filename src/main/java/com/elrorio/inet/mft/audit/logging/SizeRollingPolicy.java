package com.elrorio.inet.mft.audit.logging;

import com.elrorio.util.Assert;

import java.io.File;

public final class SizeRollingPolicy extends RollingPolicy {

    private final long maxSize;

    public SizeRollingPolicy(String directory, long maxSize) {
        super(directory);

        Assert.greater(maxSize, 0L, maxSizeMessage);

        this.maxSize = maxSize;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public boolean isExpired(File file) {
        return file.length() > maxSize;
    }

    private static final String maxSizeMessage = decode(toChars(""));

    // decodes the obfuscated string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
