package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class AccountAuthorizationServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_ATTEMPTS = 3;
    public static final long DEFAULT_TIMEOUT = 60000;

    private int maxAttempts;
    private long maxTimeout;
    private long restoringTimeout;

    private static final String[] messages = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    public AccountAuthorizationServiceDescriptor(int maxAttempts, long maxTimeout, long restoringTimeout) {
        setMaxAttempts(maxAttempts);
        setMaxTimeout(maxTimeout);
        setRestoringTimeout(restoringTimeout);
    }

    public AccountAuthorizationServiceDescriptor() {
    }

    public int getMaxAttempts() {
        return (maxAttempts > 0 ? maxAttempts : DEFAULT_ATTEMPTS);
    }

    public void setMaxAttempts(int maxAttempts) {
        Assert.greater(maxAttempts, 0L, messages[2]);
        this.maxAttempts = maxAttempts;
    }

    public long getMaxTimeout() {
        return (maxTimeout > 0 ? maxTimeout : DEFAULT_TIMEOUT);
    }

    public void setMaxTimeout(long maxTimeout) {
        Assert.greater(maxTimeout, 0L, messages[1]);
        this.maxTimeout = maxTimeout;
    }

    public long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void setRestoringTimeout(long restoringTimeout) {
        Assert.greaterOrEqual(restoringTimeout, 0L, messages[0]);
        this.restoringTimeout = restoringTimeout;
    }

    @Override
    public String toString() {
        return messages[3];
    }

    private static char[] toXorChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String xorToString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; i < charsLength; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 40;
                    break;
                case 1:
                    chars[i] ^= 51;
                    break;
                case 2:
                    chars[i] ^= 38;
                    break;
                case 3:
                    chars[i] ^= 40;
                    break;
                default:
                    chars[i] ^= 8;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
