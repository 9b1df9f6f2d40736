package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class IPAuthorizationServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_ATTEMPTS = 3;
    public static final long DEFAULT_TIMEOUT = 60000L;

    private int maxAttempts;
    private long maxTimeout;
    private long restoringTimeout;
    private static final String[] STRINGS = {xorDecrypt(xorToChars("")),
            xorDecrypt(xorToChars("")),
            xorDecrypt(xorToChars("")),
            xorDecrypt(xorToChars("")),
            xorDecrypt(xorToChars("")), xorDecrypt(xorToChars(""))};

    public IPAuthorizationServiceDescriptor(int maxAttempts, long maxTimeout, long restoringTimeout) {
        this.setMaxAttempts(maxAttempts);
        this.setMaxTimeout(maxTimeout);
        this.setRestoringTimeout(restoringTimeout);
    }

    public IPAuthorizationServiceDescriptor() {
        this(DEFAULT_ATTEMPTS, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public void setMaxAttempts(int maxAttempts) {
        Assert.greater(maxAttempts, 0L, STRINGS[1]);
        this.maxAttempts = maxAttempts;
    }

    public long getMaxTimeout() {
        return maxTimeout;
    }

    public void setMaxTimeout(long maxTimeout) {
        Assert.greater(maxTimeout, 0L, STRINGS[2]);
        this.maxTimeout = maxTimeout;
    }

    public long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void setRestoringTimeout(long restoringTimeout) {
        Assert.greaterOrEqual(restoringTimeout, 0L, STRINGS[0]);
        this.restoringTimeout = restoringTimeout;
    }

    @Override
    public String toString() {
        return STRINGS[3] + maxAttempts +
                STRINGS[4] + maxTimeout +
                STRINGS[5] + restoringTimeout +
                '}';
    }

    private static char[] xorToChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x23);
        return chars;
    }

    private static String xorDecrypt(char chars[]) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;

                case 1:
                    key = 116;
                    break;

                case 2:
                    key = 86;
                    break;

                case 3:
                    key = 123;
                    break;

                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}
