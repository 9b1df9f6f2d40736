package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class IPAuthorizationServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_ATTEMPTS = 3;

    public static final long DEFAULT_TIMEOUT = 60 * 1000L;

    private int maxAttempts;

    private long maxTimeout;

    private long restoringTimeout;

    private static final String[] strings = new String[]{
            decodeString(toXorCharArray("")),
            decodeString(toXorCharArray("")),
            decodeString(toXorCharArray("")),
    };

    public IPAuthorizationServiceDescriptor(int maxAttempts, long maxTimeout, long restoringTimeout) {
        setMaxAttempts(maxAttempts);
        setMaxTimeout(maxTimeout);
        setRestoringTimeout(restoringTimeout);
    }

    public IPAuthorizationServiceDescriptor() {
        super();
    }

    public int getMaxAttempts() {
        return maxAttempts > 0
                ? maxAttempts
                : DEFAULT_ATTEMPTS;
    }

    public void setMaxAttempts(int maxAttempts) {
        Assert.greater(maxAttempts, 0L, strings[1]);

        this.maxAttempts = maxAttempts;
    }

    public long getMaxTimeout() {
        return maxTimeout > 0
                ? maxTimeout
                : DEFAULT_TIMEOUT;
    }

    public void setMaxTimeout(long maxTimeout) {
        Assert.greater(maxTimeout, 0L, strings[1]);

        this.maxTimeout = maxTimeout;
    }

    public long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void setRestoringTimeout(long restoringTimeout) {
        Assert.greaterOrEqual(restoringTimeout, 0L, strings[2]);

        this.restoringTimeout = restoringTimeout;
    }

    @Override
    public String toString() {
        return strings[0];
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static char[] toXorCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
