package com.elrorio.inet.lb.subsystems.audit.file;

import com.elrorio.util.Assert;

import java.io.File;

public class FileSizeRotationStrategy extends AbstractRotationStrategy {

    private long maxFileSize;

    public FileSizeRotationStrategy(long maxFileSize) {
        setMaxFileSize(maxFileSize);
    }

    public FileSizeRotationStrategy() {
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(long maxFileSize) {
        Assert.greater(maxFileSize, 0L, strings[0]);
        this.maxFileSize = maxFileSize;
    }

    public boolean rotationNeeded(File file) {
        return file.length() > maxFileSize;
    }

    @Override
    public String toString() {
        return strings[1] + maxFileSize + "";
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 69);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; i++) {
            chars[i] = (char)(
                chars[i] ^ (
                i % 5 == 0 ? 67 : i % 5 == 1 ? 29 : i % 5 == 2 ? 94 : i % 5 == 3 ? 27 : 69));
        }
        return new String(chars).intern();
    }

    private static final String []strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};
}
