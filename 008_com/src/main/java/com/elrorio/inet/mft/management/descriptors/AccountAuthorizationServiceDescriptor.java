package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class AccountAuthorizationServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_ATTEMPTS = 3;
    public static final long DEFAULT_TIMEOUT = 60000;

    private int maxAttempts;
    private long maxTimeout;
    private long restoringTimeout;

    public AccountAuthorizationServiceDescriptor( int maxAttempts, long maxTimeout, long restoringTimeout ) {
        setMaxAttempts(maxAttempts);
        setMaxTimeout(maxTimeout);
        setRestoringTimeout(restoringTimeout);
    }

    public AccountAuthorizationServiceDescriptor() {
        this(DEFAULT_ATTEMPTS, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public void setMaxAttempts( int maxAttempts ) {
        Assert.greater(maxAttempts, 0L, messages[2]);
        this.maxAttempts = maxAttempts;
    }

    public long getMaxTimeout() {
        return maxTimeout;
    }

    public void setMaxTimeout( long maxTimeout ) {
        Assert.greater(maxTimeout, 0L, messages[0]);
        this.maxTimeout = maxTimeout;
    }

    public long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void setRestoringTimeout( long restoringTimeout ) {
        Assert.greaterOrEqual(restoringTimeout, 0L, messages[1]);
        this.restoringTimeout = restoringTimeout;
    }

    @Override
    public String toString() {
        return messages[4] + maxAttempts + messages[5] + maxTimeout + messages[3] + restoringTimeout + '}';
    }

    private static char[] toXorKeyChars(String values)
    {
        char[] arr = values.toCharArray();
        if (arr.length < 2)
        {
            arr[0] ^= 0x65;
        }
        return arr;
    }

    // Decodes an obfuscated string constant with a repeating 5-byte XOR key.
    private static String xorDecodeString(char[] encodedChars)
    {
        for (int i = 0, n = encodedChars.length; i < n; i++)
        {
            int key;
            switch ((i % 5))
            {
                case 0: key = 0x2a; break;
                case 1: key = 0x64; break;
                case 2: key = 0x11; break;
                case 3: key = 0x02; break;
                default: key = 0x65; break;
            }
            encodedChars[i] ^= key;
        }
        return new String(encodedChars).intern();
    }

    private final static String[] messages = {
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars(""))
    };
}
