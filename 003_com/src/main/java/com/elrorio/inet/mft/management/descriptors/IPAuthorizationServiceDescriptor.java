package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class IPAuthorizationServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_ATTEMPTS = 3;
    public static final long DEFAULT_TIMEOUT = 60 * 1000L;

    private int maxAttempts;
    private long maxTimeout;
    private long restoringTimeout;

    private static final String[] messages = new String[]{
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars(""))
    };

    public IPAuthorizationServiceDescriptor(int maxAttempts, long maxTimeout, long restoringTimeout) {
        setMaxAttempts(maxAttempts);
        setMaxTimeout(maxTimeout);
        setRestoringTimeout(restoringTimeout);
    }

    public IPAuthorizationServiceDescriptor() {
    }

    public int getMaxAttempts() {
        return maxAttempts > 0 ? maxAttempts : DEFAULT_ATTEMPTS;
    }

    public void setMaxAttempts(int maxAttempts) {
        Assert.greater(maxAttempts, 0L, messages[1]);
        this.maxAttempts = maxAttempts;
    }

    public long getMaxTimeout() {
        return maxTimeout > 0 ? maxTimeout : DEFAULT_TIMEOUT;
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
        return messages[0];
    }

    // Single-character strings get an extra mask before the rolling XOR.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    // Undoes the rolling five-byte XOR mask.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
