/*
 * Holds the limits for account authorization: a maximum attempt count, a maximum timeout and a
 * restoring timeout. The full constructor sends each value through its asserting setter. The
 * no-arg constructor leaves all three fields at zero, so the first two getters then report the
 * class defaults.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class AccountAuthorizationServiceDescriptor implements ServiceDescriptor {
    public static final int DEFAULT_ATTEMPTS = 3;
    public static final long DEFAULT_TIMEOUT = 60000;

    private int maxAttempts;
    private long maxTimeout;
    private long restoringTimeout;

    public AccountAuthorizationServiceDescriptor(int maxAttempts, long maxTimeout, long restoringTimeout) {
        setMaxAttempts(maxAttempts);
        setMaxTimeout(maxTimeout);
        setRestoringTimeout(restoringTimeout);
    }

    public AccountAuthorizationServiceDescriptor() {
    }

    public int getMaxAttempts() {
        // A count still at zero, as the no-arg constructor leaves it, reads as DEFAULT_ATTEMPTS,
        // so the result is 3.
        return maxAttempts > 0 ? maxAttempts : DEFAULT_ATTEMPTS;
    }

    public void setMaxAttempts(int maxAttempts) {
        // The assertion demands a count above zero, so a stored count never takes the fallback
        // branch of the getter.
        Assert.greater(maxAttempts, 0L, "Bad attempts value.");
        this.maxAttempts = maxAttempts;
    }

    public long getMaxTimeout() {
        return maxTimeout > 0 ? maxTimeout : DEFAULT_TIMEOUT;
    }

    public void setMaxTimeout(long maxTimeout) {
        Assert.greater(maxTimeout, 0, "Bad timeout value.");
        this.maxTimeout = maxTimeout;
    }

    /**
     * Unlike the other two values there is no default here, so an unset restoring timeout reads as
     * 0.
     */
    public long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void setRestoringTimeout(long restoringTimeout) {
        // Zero is accepted here, while the other two setters require a positive value.
        Assert.greaterOrEqual(restoringTimeout, 0, "Bad restoring timeout value.");
        this.restoringTimeout = restoringTimeout;
    }

    public String toString() {
        return "Account Authorization";
    }
}
