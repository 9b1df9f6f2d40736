package com.elrorio.inet.mft.audit.logging;

import com.elrorio.util.Assert;

import java.io.File;

/**
 * Checks for logs that exceed some size limit
 */
public final class SizeRotation extends RotatingFile {
    private final long maxSize;
    private static final String errorMessage = xorDecode(xorEncode(""));

    public SizeRotation(String baseName, long maxSize) {
        super(baseName);
        Assert.greater(maxSize, 0L, errorMessage);
        this.maxSize = maxSize;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public boolean isExpired(File file) {
        return file.length() > maxSize;
    }


    private static String xorDecode(char[] data) {
        int dataLength = data.length;

        for (int i = 0; i < dataLength; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 45;
                    break;
                case 1:
                    xorKey = 82;
                    break;
                case 2:
                    xorKey = 108;
                    break;
                case 3:
                    xorKey = 99;
                    break;
                default:
                    xorKey = 1;
                    break;
            }

            data[i] = (char)(data[i] ^ xorKey);
        }

        return new String(data).intern();
    }

    private static char[] xorEncode(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) data[0] ^= 1;
        return data;

    }
}
