package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Assert;

import java.io.File;

public final class SizeRotation extends TimestampedLogFile {

    public SizeRotation(String directory, long maxSize) {
        super(directory);
        Assert.greater(maxSize, 0L, sizeMessage);
        this.maxSize = maxSize;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public boolean isExpired(File file) {
        return file.length() > maxSize;
    }

    // Decodes the encoded string constants of this class.
    private static char[] stringToChars(String var) {
        char[] chars = var.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '#');
        }
        return chars;
    }

    private static String charsToString(char[] var) {
        int plen = var.length;
        for (int i = 0, len = plen; len > i; i++) {
            byte k;
            switch(i % 5)
                {
                case 0:  k = (byte) ' ';
                    break;
                case 1: k = (byte) 'E';
                    break;
                case 2: k = (byte) 'K';
                    break;
                case 3: k = (byte) '$';
                    break;
                default: k = (byte) '#';
                }
            var[i] = (char) (var[i] ^ k);
        }
        return new String(var).intern();
    }

    private final long maxSize;

    private static final String sizeMessage = charsToString(stringToChars(""));
}
