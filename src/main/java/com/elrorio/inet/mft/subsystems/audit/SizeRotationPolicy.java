package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Assert;

import java.io.File;

public final class SizeRotationPolicy extends DatedLogFileSource {

    private static final String ERROR_MESSAGE = decode(encodeChars(""));

    private final long maxSize;

    public SizeRotationPolicy(String directory, long maxSize) {
        super(directory);
        Assert.greater(maxSize, 0L, ERROR_MESSAGE);
        this.maxSize = maxSize;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public boolean accept(File file) {
        return file.length() > maxSize;
    }

    // string constants are stored XOR-masked
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
