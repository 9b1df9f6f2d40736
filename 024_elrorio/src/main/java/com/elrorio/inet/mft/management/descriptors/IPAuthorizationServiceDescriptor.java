package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class IPAuthorizationServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_ATTEMPTS = 3;
    public static final long DEFAULT_TIMEOUT = 60000L;
    private int maxAttempts;
    private long maxTimeout;
    private long restoringTimeout;
    private static final String[] messages = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    public IPAuthorizationServiceDescriptor(int maxAttempts, long maxTimeout, long restoringTimeout) {
        setMaxAttempts(maxAttempts);
        setMaxTimeout(maxTimeout);
        setRestoringTimeout(restoringTimeout);
    }

    public IPAuthorizationServiceDescriptor() {
        this(DEFAULT_ATTEMPTS, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public void setMaxAttempts(int maxAttempts) {
        Assert.greater(maxAttempts, 0L, messages[0]);
        this.maxAttempts = maxAttempts;
    }

    public long getMaxTimeout() {
        return maxTimeout;
    }

    public void setMaxTimeout(long maxTimeout) {
        Assert.greater(maxTimeout, 0L, messages[1]);
        this.maxTimeout = maxTimeout;
    }

    public long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void setRestoringTimeout(long restoringTimeout) {
        Assert.greaterOrEqual(restoringTimeout, 0L, messages[2]);
        this.restoringTimeout = restoringTimeout;
    }

    @Override
    public String toString() {
        return messages[5] + maxAttempts +
            messages[4] + maxTimeout +
            messages[3] + restoringTimeout +
            '}';
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x10;
                    break;
                case 1:
                    c ^= 0x6f;
                    break;
                case 2:
                    c ^= 0x1c;
                    break;
                case 3:
                    c ^= 0x65;
                    break;
                case 4:
                    c ^= 0x77;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x77;
        }
        return buffer;
    }
}
