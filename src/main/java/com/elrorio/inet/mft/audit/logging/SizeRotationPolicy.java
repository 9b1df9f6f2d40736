package com.elrorio.inet.mft.audit.logging;

import com.elrorio.util.Assert;

import java.io.File;

public final class SizeRotationPolicy extends AbstractRotationPolicy {

    private final long maxSize;

    private static final String validationMessage = decode(toChars(""));

    public SizeRotationPolicy(String directory, long maxSize) {
        super(directory);
        Assert.greater(maxSize, 0L, validationMessage);
        this.maxSize = maxSize;
    }

    public long getMaxSize() {
        return this.maxSize;
    }

    public boolean needsRotation(File file) {
        return file.length() > maxSize;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
